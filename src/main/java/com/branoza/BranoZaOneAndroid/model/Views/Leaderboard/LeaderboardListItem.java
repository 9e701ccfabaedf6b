package com.branoza.BranoZaOneAndroid.model.Views.Leaderboard;

/**
 * A leaderboard list row type; only named by an unused field.
 */
public class LeaderboardListItem {
}
