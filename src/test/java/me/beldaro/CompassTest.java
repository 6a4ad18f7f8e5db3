package me.beldaro;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CompassTest {
	/**
	 * A joins at 0 64 0 in world, where Server.act places every joining player, and saves ev
	 * there; A then walks 10 blocks and clicks menu slots 11 and then 0. substring(7) drops the 7
	 * characters of "join A\n" for tests where A has already joined.
	 */
	static final String ROUTE = "join A\nA /beldaro kaydet ev\nA move 10 64 0\nA /beldaro\nA click 11\nA click 0\n";
	static final Path DIR = Paths.get("plugins/Beldaro");

	@BeforeEach
	void clean() throws Exception {
		if (Files.exists(DIR)) {
			// Reverse order deletes each file before its folder, because File.delete leaves a
			// folder that is not empty.
			Files.walk(DIR).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	static String run(String lines) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(lines.getBytes(UTF_8)));
		// Server.main wraps this stream in its own UTF-8 PrintStream, so its output still reaches
		// out.
		System.setOut(new PrintStream(out));
		try {
			Server.main(null);
		} finally {
			System.setOut(console);
		}
		return new String(out.toByteArray(), UTF_8);
	}

	static String read(String file) throws Exception {
		return new String(Files.readAllBytes(DIR.resolve(file)), UTF_8);
	}

	@Test
	void startWritesDefaultsAndAddsFallback() throws Exception {
		run("");
		assertEquals("Ayarlar:\n  Gruplar:\n    Oyuncu: 5\n    VIP: 10\n    Diğer: 4\n", read("config.yml"));
		Files.write(DIR.resolve("config.yml"), "Ayarlar:\n  Gruplar:\n    VIP: 7\n".getBytes(UTF_8));
		run("");
		assertTrue(read("config.yml").endsWith("VIP: 7\n    Diğer: 4\n"));
	}

	@Test
	void joinCreatesPlayerFile() throws Exception {
		run("join A");
		assertTrue(Files.exists(DIR.resolve("Oyuncular/A.yml")));
	}

	@Test
	void saveKeepsToGroupQuota() throws Exception {
		String lines = "join A\njoin B\nB group vip\nA /beldaro kaydet\n";
		for (int i = 0; i < 11; i++) {
			lines += "A /beldaro save p" + i + "\nB /beldaro kaydet p" + i + "\n";
		}
		String out = run(lines + "A /beldaro kaydet p0\n");
		assertTrue(out.startsWith("[A] Beldaro » Lütfen yer ismi") && out.endsWith("hakkınız malesef yok !\n"));
		// 15 pieces means the word appears 14 times across the 23 save tries that give a name.
		assertEquals(15, out.split("belirlendi").length);
		assertTrue(read("Oyuncular/A.yml").contains("p3:") && read("Oyuncular/B.yml").contains("p9:"));
	}

	@Test
	void menuShowsRouteInDurum() throws Exception {
		String out = run("join A\nA /beldaro\nA look\n" + ROUTE.substring(7) + "A /beldaro\nA look\n");
		// No "] /beldaro" line means dispatchCommand never printed the usage line, so onCommand
		// returned true for every command.
		assertTrue(out.contains("11: MAP Kayıtlı Yerler") && out.contains("13: REDSTONE Yer Sil") && !out.contains("] /beldaro"));
		assertTrue(out.contains("Durum [, Şu anda herhangi") && out.contains("Şu anda ev adlı, lokasyona gidiyorsunuz.,"));
		assertTrue(out.endsWith("İptal etmek için tıklayın.] (glows)\n[A] held slot 8, compass target world 0.0 64.0 0.0\n"));
	}

	@Test
	void listsShowSavedPlaces() throws Exception {
		String out = run("join A\nA /beldaro\nA click 11\nA look\nA click 49\nA click 13\nA look\n"
				+ "A move -3.7 70 5 nether\nA /beldaro kaydet ev\nA /beldaro kaydet a.b\nA /beldaro\nA click 11\nA click -999\nA look\n");
		// Server.main prints stack traces into the transcript. No "Exception" therefore means the
		// click at -999 was handled, and act sends that click with a null current item.
		assertTrue(out.contains("Yerler:\n[A] 49: BARRIER Geri Dön") && out.contains("Sil:\n[A] 49:") && !out.contains("Exception"));
		assertTrue(out.contains("0: COMPASS ev [, Lokasyon:, X kordinatı = -3, Y kordinatı = 70, Z kordinatı = 5, Bulunduğu Dünya = nether"));
	}

	@Test
	void routeShowsDistanceUntilArrival() throws Exception {
		String out = run(ROUTE + "A look\ntick 1\nA hold 0\ntick 10\nA hold 8\nA move 2 64 0 nether\ntick 10\nA move 2 64 0 world\ntick 10\nA look\n");
		assertTrue(out.contains("8: COMPASS ev") && !out.contains("Exception"));
		assertEquals(2, out.split("action bar: ev ile sizin aranızdaki blok sayısı = 10").length);
		assertTrue(out.endsWith("ulaştınız !\n[A] Inventory:\n[A] held slot 8, compass target world 0.0 64.0 0.0\n"));
	}

	@Test
	void routeIsRefusedInAnotherWorldOrWhileRunning() throws Exception {
		String out = run("join A\nA move 5 5 5 nether\nA /beldaro kaydet uzak\nA move 0 64 0 world\n" + ROUTE.substring(7)
				+ "A click 1\nA /beldaro\nA click 11\nA click 1\n");
		assertTrue(out.contains("dünyanız aynı değil") && out.contains("halihazırda bulunan tarifi kapatın"));
		assertEquals(2, out.split("yola çıkıyorsunuz").length);
	}

	@Test
	void actionBarKeepsQuoteAndBackslash() throws Exception {
		assertTrue(run(ROUTE.replace("ev", "a\"b\\c") + "tick 1\n").contains("action bar: a\"b\\c ile"));
	}

	@Test
	void yerSilDeletesAndReopensList() throws Exception {
		String out = run("join A\nA /beldaro kaydet ev\nA /beldaro kaydet is\nA /beldaro\nA click 13\nA click 0\ntick 2\nA look\n");
		assertTrue(out.contains("opens Kayıtlı Yer Sil\n[A] Kayıtlı Yer Sil:\n[A] 0: COMPASS is"));
		assertTrue(!read("Oyuncular/A.yml").contains("ev:"));
	}

	@Test
	void durumAndAyrilEndRoute() throws Exception {
		String out = run(ROUTE + "A /beldaro\nA click 15\ntick 20\nA look\nA /beldaro\nA click 15\nA click 11\nA click 0\n"
				+ "A /beldaro ayrıl\ntick 20\nA look\nA /beldaro ayrıl\n");
		assertTrue(out.contains("ayrıldınız.\n[A] closes Beldaro Menüsü\n[A] Inventory:\n[A] held slot 8"));
		assertTrue(out.contains("Zaten şu an bir yere gitmiyorsunuz.\n[A] opens Kayıtlı") && !out.contains("action bar"));
		assertTrue(out.endsWith("ayrıldınız.\n[A] Inventory:\n[A] held slot 8, compass target world 0.0 64.0 0.0\n"
				+ "[A] Beldaro » Zaten şu an bir yere gitmiyorsunuz.\n"));
	}

	@Test
	void geriDonReturnsToMenuFromBothLists() throws Exception {
		// Four pieces: the menu opens once from the command and once from each click on slot 49.
		assertEquals(4, run("join A\nA /beldaro\nA click 11\nA click 49\nA click 13\nA click 49\n").split("opens Beldaro").length);
	}

	@Test
	void routeCompassCannotBeMovedOrDropped() throws Exception {
		// With no menu open, act applies click 8 to A's own inventory, at the slot where
		// routeShowsDistanceUntilArrival lists the route compass.
		String out = run(ROUTE + "A click 8\nA drop 8\n");
		assertTrue(out.contains("yerini değiştiremezsiniz.") && out.contains("Bu eşya yere atılamaz"));
	}

	@Test
	void reloadResetsRoutesOfOnlinePlayers() throws Exception {
		// reload runs Server.enable again, which drops all handlers and tasks and starts a new
		// plug-in instance.
		String out = run(ROUTE + "reload\ntick 5\nA look\nA /beldaro\nA look\n");
		assertTrue(out.contains("[A] Inventory:\n[A] held slot 8") && out.contains("Durum [, Şu anda herhangi"));
	}
}
