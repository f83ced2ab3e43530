package com.SDTCOStyle.Layers;

import java.util.ArrayList;
import java.util.List;

/** What a Model's event works on: a URL or file, a confirm's texts, child rows, cells or a page. */
public class eventDitails {
    public String URL = "";
    public String MediaType = "";
    public String ConfirmTitle = "";
    public String ConfirmText = "";
    public List<Model> ListRow = new ArrayList<Model>();
    public List<Model> ListCell = new ArrayList<Model>();
    public List<Parag> Page = new ArrayList<Parag>();
}
