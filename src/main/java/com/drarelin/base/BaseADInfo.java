/*
 * A plain mutable record for one ad slot: its id, timing and display type, placement, keys, retry
 * count and status. Layouts and their listeners hold the same instance, so a status change made by
 * a listener is seen by the layout.
 */
package com.drarelin.base;

class BaseADInfo
{
		/**
		 * These are direction codes. createLayoutParams treats NONE as explicit positioning
		 * through m_ad_y and bottom-aligns for every other code.
		 */
		public static int  AD_DIRECTION_NONE = 0;
		public static int  AD_DIRECTION_BOTTOM = 1;
		public static int  AD_DIRECTION_BOTTOM_LEFT = 2;
		public static int  AD_DIRECTION_BOTTOM_RIGHT = 3;
		public static int  AD_DIRECTION_TOP = 4;
		public static int  AD_DIRECTION_TOP_LEFT = 5;
		public static int  AD_DIRECTION_TOP_RIGHT = 6;
	
		public int    m_ad_id;           //广告id
		public int    m_ad_show_type = 0;      //展示的时机
		public int    m_ad_type = 0;       //广告的展示方式
		public int    m_ad_show_direction = AD_DIRECTION_NONE;     //广告的展示位置
		public int    m_ad_x = -1;
		public int    m_ad_y = -1;
		public int    m_cur_retry_times = 0;  //当前失败的次数
		public String  m_key1 = new String();
		public String  m_key2 = new String();
		public String  m_viewname = new String();
		public int    m_ad_status = 0;          // ad状态
		
		public String toString()
		{
			return "m_ad_id="+m_ad_id+",m_ad_show_type="+m_ad_show_type
			+",m_ad_type="+m_ad_type+",m_ad_show_direction="+m_ad_show_direction
			+",m_ad_x="+m_ad_x+",m_ad_y="+m_ad_y
			+",m_cur_retry_times="+m_cur_retry_times+",m_key1="+m_key1+",m_key2="+m_key2
			+",m_viewname="+m_viewname
			+",m_ad_status="+m_ad_status;
		}
}
