/*
 * Maps menu configuration strings to app values. A menu type string becomes a native or web enum,
 * an icon name or section title becomes a drawable resource id, and a controller name becomes one
 * of the integer view constants. getMenuItemId relies on getMenuType to choose its fallback for
 * controllers it does not recognise.
 */
package com.branoza.BranoZaOneAndroid.utils;

import com.branoza.BranoZaOneAndroid.R;

public class MainMenuUtils {
    public static final int WEB_VIEW = 0;
    public static final int EVENT_VIEW = 1;
    public static final int WORKOUT_VIEW = 2;
    public static final int CLASSES_VIEW = 3;
    public static final int TRACKING_VIEW = 4;
    public static final int MEMBERSHIP_VIEW = 5;
    public static final int MORE_VIEW = 6;
    public static final int MESSAGE_VIEW = 7;

    public enum MainMenuType {
        nativeView,
        webView
    }

    /**
     * Only the exact, case-sensitive string "native" gives nativeView; null, an empty string or
     * any other value gives webView.
     */
    public static MainMenuType getMenuType(String menuType) {
        if (menuType != null && menuType.equals("native")) {
            return MainMenuType.nativeView;
        } else {
            return MainMenuType.webView;
        }
    }

    /**
     * The result starts as the profile drawable, so any title that matches no case keeps that
     * default. A null title throws NullPointerException, because a switch on a null String does.
     */
    public static int getMenuIcon(String menuTitle) {
        int resourceId = R.drawable.profile;
        switch (menuTitle) {
            case "icon_news":
                resourceId = R.drawable.icon_news;
                break;
            case "icon_house":
                resourceId = R.drawable.icon_home;
                break;
            case "icon_product":
                resourceId = R.drawable.icon_products;
                break;
            case "icon_message":
                resourceId = R.drawable.icon_messages;
                break;
            case "icon_leaderboard":
                resourceId = R.drawable.icon_leaderboard;
                break;

            case "Workouts":
                resourceId = R.drawable.final_menu_icon_workouts_gray;
                break;
            case "Membership":
                resourceId = R.drawable.final_menu_icon_membership_gray;
                break;
            case "Tracking":
                resourceId = R.drawable.final_menu_icon_leaderboard_gray;
                break;
            case "Classes":
                resourceId = R.drawable.final_menu_icon_classes_gray;
                break;

            case "More":
                resourceId = R.drawable.ic_action_drawer_dark;
                break;
        }

        return resourceId;
    }

    /**
     * The controller is matched first, and a null controller throws NullPointerException. An
     * unknown controller gives -1 when the menu type is native and WEB_VIEW (0) otherwise:
     * ("native", "Foo") gives -1, while (null, "Foo") gives 0.
     */
    public static int getMenuItemId(String menuType, String controller) {
        switch (controller) {
            case "RootEventsController":
                return MainMenuUtils.EVENT_VIEW;

            case "RootAlertsController":
                return MainMenuUtils.MESSAGE_VIEW;

            case "Workouts":
                return MainMenuUtils.WORKOUT_VIEW;

            case "Classes":
                return MainMenuUtils.CLASSES_VIEW;

            case "Tracking":
                return MainMenuUtils.TRACKING_VIEW;

            case "Membership":
                return MainMenuUtils.MEMBERSHIP_VIEW;
        }

        if (MainMenuUtils.getMenuType(menuType) == MainMenuType.nativeView) return -1;
        return WEB_VIEW;
    }
}
