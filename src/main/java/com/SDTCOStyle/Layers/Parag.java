package com.SDTCOStyle.Layers;

/** One paragraph of a page (or one image of a gallery). */
public class Parag {
    public String Text = "";
    public String Image = "";
    public boolean CanShare = false;
    public String StylePath = "";
    public int V = 0;
}
