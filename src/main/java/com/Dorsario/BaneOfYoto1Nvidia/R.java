package com.Dorsario.BaneOfYoto1Nvidia;

public final class R 
{
	public static final class attr 
	{
	}
	
	public static final class drawable 
	{
		public static final int app_icon=0x7f020000;
		public static final int buttonad=0x7f020001;
		public static final int buttonfb=0x7f020002;
		public static final int buttonpay=0x7f020003;
		public static final int buttonrate=0x7f020004;
		public static final int iconbsgd=0x7f020005;
		public static final int iconbsgd_halloween=0x7f020006;
		public static final int iconhorses=0x7f020007;
		public static final int iconorig=0x7f020008;
		public static final int iconyoto=0x7f020009;
		public static final int notihorses=0x7f02000a;		
	}
	
	public static final class array 
	{
		public static final int livewallpaper_testpattern_names=0x7f060000;
		public static final int livewallpaper_testpattern_prefix=0x7f060001;
	}
	
	public static final class style 
	{
		public static final int Theme_Transparent=0x7f080000;
	}
	
	public static final class layout
	{
		public static final int menu_iab=0x7f030000;
	}
	
	public static final class xml
	{
		public static final int lgwallpaper=0x7f040000;
		public static final int lgwallpapersettings=0x7f040001;
	}
	
	public static final class color 
	{
		public static final int green0=0x7f070000;
		public static final int fbBlue=0x7f070001;
		public static final int orange0=0x7f070002;
		public static final int pale=0x7f070003;
		public static final int blackglass=0x7f070004;
	}
	
	public static final class string
	{
		public static final int wallpaper_settings = 0x7f050001;
		public static final int app_name = 0x7f050000;
		public static final int livewallpaper_settings = 0x7f050002;
		public static final int wallpaper_orientation_title = 0x7f050003;
	}
}
