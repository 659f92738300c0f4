package standin;

import com.drarelin.base.AndroidAdManager;
import com.drarelin.base.XXAndroidActivityBase;

/**
 * Example of the game's part (the cocos2d-x game is C++ and not here): what it calls in Java, in
 * the order a play would. It runs on the UI thread, as the game's calls are posted there.
 */
public final class GameExample {
	private GameExample() {
	}

	public static void play(XXAndroidActivityBase activity, String mogoID) {
		// the game is up: the splash goes and a notice's gold is handed over
		AndroidAdManager.cocosInitFinished();
		// one banner slot for each show type that has a layout (id, show type, screen type,
		// direction, x, y, key1, key2, view name)
		AndroidAdManager.openAD(1, 19, 0, 1, 0, 0, "baidu-sid", "baidu-sec", "menu");
		AndroidAdManager.openAD(2, 4, 0, 1, 0, 0, "gad-banner-unit", "", "game");
		AndroidAdManager.openAD(3, 4, 1, 1, 0, 0, "gad-rect-unit", "", "pause");
		AndroidAdManager.openAD(4, 81, 0, 0, 0, 300, "gdt-app", "gdt-pos", "result");
		AndroidAdManager.openAD(5, 103, 0, 0, 0, 200, "", "", "shop");
		AndroidAdManager.openAD(6, 101, 0, 0, 0, 250, mogoID, "", "level");
		AndroidAdManager.hideAD(3, true);
		AndroidAdManager.hideAD(3, false);
		AndroidAdManager.closeAD(3);
		// pay settings and the device id
		activity.SetMMPayParaInfo("300008888888", "example-secret");
		// the offer wall, its first entry and the score
		activity.InitMongoWallAd(mogoID);
		activity.ShowMogoWallAd(0);
		activity.MogoWallAdUpdateScore();
		// a notice in ten minutes
		activity.createNotify("体力已满", "快来继续猜图吧", 1, 600, 0);
	}
}
