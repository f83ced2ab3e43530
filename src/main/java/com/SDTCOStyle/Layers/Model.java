package com.SDTCOStyle.Layers;

/** One row, cell, menu item or header icon of the book; eType says what a tap does. */
public class Model {
    public enum eventType {
        none, cell, showList, showForm, showConfirm, openUrl, html, openBookmark, openSearch, exit,
        showGallery, showRss, openAudio, playAudio, openVideo, openSetting, checkUpdate
    }

    public String Text;
    public boolean Hidde;
    public String BackGroundImage;
    public int V = 0;
    public eventType eType;
    public eventDitails e = new eventDitails();
    public Model Parent;

    public Model(String Text, boolean Hidde, String BackGroundImage, eventType eType, Model Parent) {
        this.Text = Text;
        this.Hidde = Hidde;
        this.BackGroundImage = BackGroundImage;
        this.eType = eType;
        this.Parent = Parent;
    }
}
