package net.bradavo.show;

import android.content.Context;
import android.content.Intent;

import net.bradavo.show.util.Util;

/**
 * 任务墙控制类
 */
public class MainLoadCavasManager {
	
	/**
	 * Theme ids 1 to 6. setTitleTheme accepts only this range, and the switch in
	 * MainLoadCavasView.refreshTitle maps each id to a title image and text colour.
	 */
	public static final int OFFER_TITLE_THEME_ORANGE = 1;
	public static final int OFFER_TITLE_THEME_YELLOW = 2;
	public static final int OFFER_TITLE_THEME_GREEN = 3;
	public static final int OFFER_TITLE_THEME_BLUE = 4;
	public static final int OFFER_TITLE_THEME_BLACK = 5;
	public static final int OFFER_TITLE_THEME_GRAY = 6;
	
	Context context;
	/**
	 * ADMOGO_KEY is taken from Util only when it is still null or blank. A key set earlier through
	 * setAdMogoKey is kept.
	 */
	public MainLoadCavasManager(Context context){
		this.context = context;
		if(ADMOGO_KEY == null || ADMOGO_KEY.trim().equals(""))
			ADMOGO_KEY = Util.getAdMogoKey(context);
	}
	/**
	 * The key is static, so it is shared by every instance. The static openOffer sends whatever
	 * value it holds, which is "" if it was never set and no instance was constructed.
	 */
	public static String ADMOGO_KEY="";
	public static String PLATFORM_KEY="";
	public static int serverID = 0;
	
	/**
	 * The score in the title bar shows only when this flag is true and the "ss" config is 1.
	 */
	public static boolean scoreVisibile =true;
	
	public static void setScoreVisibile(boolean bol){
		scoreVisibile = bol;
	}
	
	/**
	 * 
	 * 描述: 获取积分
	 * @return
	 * 返回类型: int
	 */
	public int getScore(){
		// A new ScoreManager is made on every call, so this class holds no score state of its own.
		ScoreManager sm = new ScoreManager(context);
		return sm.getScore();
	}
	
	/**
	 * 
	 * 描述: 获取积分
	 * @param context
	 * @return
	 * 返回类型: int
	 */
	public static int getScore(Context context){
		ScoreManager sm = new ScoreManager(context);
		return sm.getScore();
	}
	
	/**
	 * 
	 * 描述: 扣除积分
	 * @param score 扣除的积分数
	 * @return 扣除积分是否成功
	 * 返回类型: boolean
	 */
	public boolean minusScore(int score){
		ScoreManager sm = new ScoreManager(context);
		return sm.minusScore(score);
	}
	
	/**
	 * 
	 * 描述: 扣除积分
	 * @param score 扣除的积分数
	 * @return 扣除积分是否成功
	 * 返回类型: boolean
	 */
	public static boolean minusScore(Context context,int score){
		ScoreManager sm = new ScoreManager(context);
		return sm.minusScore(score);
	}
	
	/**
	 * 
	 * 描述: 增加积分
	 * @param score 增加的积分数
	 * 返回类型: void
	 */
	public void plusScore(int score){
		ScoreManager sm = new ScoreManager(context);
		sm.plusScore(score);
	}
	/**
	 * 
	 * 描述: 增加积分
	 * @param score 增加的积分数
	 * 返回类型: void
	 */
	public static void plusScore(Context context,int score){
		ScoreManager sm = new ScoreManager(context);
		sm.plusScore(score);
	}
	
	/**
	 * 
	 * 描述: 设置admogo的key值
	 * @param AdMogoKey
	 * 返回类型: void
	 */
	public static void setAdMogoKey(String AdMogoKey){
		ADMOGO_KEY = AdMogoKey;
	}
	
	/**
	 * 
	 * 描述: 设置平台的key值
	 * @param pKey
	 * 返回类型: void
	 */
	public static void setPlatformKey(String pKey){
		PLATFORM_KEY = pKey;
	}
	
	/**
	 * 
	 * 描述: 设置任务墙的主题（1-6），仅在配置未初始化时生效
	 * @param themeID
	 * 返回类型: void
	 */
	public void setTitleTheme(int themeID){
		Config config = new Config(context);
		// Out-of-range ids are ignored silently. Once the config reports itself inited, the theme
		// can no longer be changed here.
		if(themeID>=1&&themeID<=6&&!config.isInited()){
			config.setConfig("cs", themeID);
		}
	}
	/**
	 * 
	 * 描述: 设置任务墙的主题（1-6），仅在配置未初始化时生效
	 * @param themeID
	 * 返回类型: void
	 */
	public static void setTitleTheme(Context context,int themeID){
		Config config = new Config(context);
		if(themeID>=1&&themeID<=6&&!config.isInited()){
			config.setConfig("cs", themeID);
		}
		
	}
	
	/**
	 * 
	 * 描述: 打开任务墙
	 * 返回类型: void
	 */
	public void openOffer(){
		Intent intent  = new Intent(context, MainLoadCavasActivity.class);
		// The activity receives the current static key under the extra name "key".
		intent.putExtra("key", ADMOGO_KEY);
		context.startActivity(intent);
	}
	
	/**
	 * 
	 * 描述: 打开任务墙
	 * @param context
	 * 返回类型: void
	 */
	public static void openOffer(Context context){
		Intent intent  = new Intent(context, MainLoadCavasActivity.class);
		intent.putExtra("key", ADMOGO_KEY);
		context.startActivity(intent);
	}
	
}
