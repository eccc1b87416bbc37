/*
 * Plain data holder for one leaderboard player: a display name, thumbnail URL, Facebook id and
 * integer score, each read and written through a matching getter and setter with no checks.
 */
package com.mellatec.jibha.model;

public class Player {
    private String playername, thumbnailUrl, fbid;
    private int score;

    /**
     * Leaves every string null and the score 0 until the setters are called.
     */
    public Player() {
    }

    /**
     * Arguments are stored in order; the id argument becomes fbid.
     */
    public Player(String name, String thumbnailUrl, String id, int score) {
        this.playername = name;
        this.thumbnailUrl = thumbnailUrl;
        this.fbid = id;
        this.score = score;

    }

    public String getPlayerName() {
        return playername;
    }

    public void setPlayerName(String name) {
        playername = name;
    }

    public String getFbId() {
        return fbid;
    }

    public void setFbId(String id) {
        this.fbid = id;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

}
