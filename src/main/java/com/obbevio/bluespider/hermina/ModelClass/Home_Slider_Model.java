package com.obbevio.bluespider.hermina.ModelClass;

/**
 * Holds one slider's image file name and description, stored as given with no checks.
 */
public class Home_Slider_Model {
    private String Slider_Filename, Slider_Description;

    public Home_Slider_Model (String Slider_Filename, String Slider_Description){
        this.Slider_Filename = Slider_Filename;
        this.Slider_Description = Slider_Description;
    }

    public String getSlider_Description() {
        return Slider_Description;
    }

    public String getSlider_Filename() {
        return Slider_Filename;
    }
}
