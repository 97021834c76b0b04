/*
 * A mutable bean for one song that joins fixed data (file name, title, author, lyrics, number)
 * with list state. AudioAdapter reads that state on every bind: playing picks the play or pause
 * icon, and expanded shows or hides the lyrics. A changed flag shows on screen only once the row
 * is bound again.
 */
package com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.models;

/**
 * A bundled song: its raw file, texts and the list's playing, repeat and expanded state.
 */
public class Audio {
    private int id;
    /**
     * Shown as the row's number; it stays with the song, so removing an earlier song does not
     * change it.
     */
    private int number;
    private String fileName;
    private String title;
    private String lyrics;
    private String author;
    /**
     * True makes AudioAdapter show ic_pause_small for this row.
     */
    private boolean playing;
    private boolean repeat;
    private boolean expanded;
    private int position;

    public void setId(int id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
