package com.drarelin.base;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** Reads what the game's native stand-in received (GAME_STUB_LOG, set by the pom). */
final class GameLog {
	private static final File FILE = new File(System.getenv("GAME_STUB_LOG"));
	private int mark = all().size();

	static List<String> all() {
		try {
			return FILE.exists() ? Files.readAllLines(FILE.toPath(), StandardCharsets.UTF_8) : Collections.<String>emptyList();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The lines written since this reader was made. */
	List<String> since() {
		List<String> lines = all();
		return lines.subList(mark, lines.size());
	}
}
