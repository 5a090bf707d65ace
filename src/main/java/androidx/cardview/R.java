package androidx.cardview;

public final class R {

   private R() {
   }

   public static final class attr {

      public static final int cardBackgroundColor = 2130968676;
      public static final int cardCornerRadius = 2130968677;
      public static final int cardElevation = 2130968678;
      public static final int cardMaxElevation = 2130968679;
      public static final int cardPreventCornerOverlap = 2130968680;
      public static final int cardUseCompatPadding = 2130968681;
      public static final int cardViewStyle = 2130968682;
      public static final int contentPadding = 2130968753;
      public static final int contentPaddingBottom = 2130968754;
      public static final int contentPaddingLeft = 2130968755;
      public static final int contentPaddingRight = 2130968756;
      public static final int contentPaddingTop = 2130968757;
   }

   public static final class color {

      public static final int cardview_dark_background = 2131099732;
      public static final int cardview_light_background = 2131099733;
      public static final int cardview_shadow_end_color = 2131099734;
      public static final int cardview_shadow_start_color = 2131099735;
   }

   public static final class dimen {

      public static final int cardview_compat_inset_shadow = 2131165272;
      public static final int cardview_default_elevation = 2131165273;
      public static final int cardview_default_radius = 2131165274;
   }

   public static final class style {

      public static final int Base_CardView = 2131820559;
      public static final int CardView = 2131820743;
      public static final int CardView_Dark = 2131820744;
      public static final int CardView_Light = 2131820745;
   }

   public static final class styleable {

      public static final int[] CardView = new int[]{16843071, 16843072, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757};
      public static final int CardView_android_minHeight = 1;
      public static final int CardView_android_minWidth = 0;
      public static final int CardView_cardBackgroundColor = 2;
      public static final int CardView_cardCornerRadius = 3;
      public static final int CardView_cardElevation = 4;
      public static final int CardView_cardMaxElevation = 5;
      public static final int CardView_cardPreventCornerOverlap = 6;
      public static final int CardView_cardUseCompatPadding = 7;
      public static final int CardView_contentPadding = 8;
      public static final int CardView_contentPaddingBottom = 9;
      public static final int CardView_contentPaddingLeft = 10;
      public static final int CardView_contentPaddingRight = 11;
      public static final int CardView_contentPaddingTop = 12;
   }
}
