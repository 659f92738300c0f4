package com.drarelin.mi.third.net.http;

import java.io.File;

public interface FileCallback {

	public void onFileLoaded(File file);
}
