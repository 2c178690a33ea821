package com.obbevio.bluespider.hermina.ModelClass;

/**
 * Holds one slider's id and description, stored as given with no checks.
 */
public class Home_Slider_Model {
    private String Slider_Id, Slider_Description;

    public Home_Slider_Model (String Slider_Id, String Slider_Description){
        this.Slider_Id = Slider_Id;
        this.Slider_Description = Slider_Description;
    }

    public String getSlider_Description() {
        return Slider_Description;
    }

    public String getSlider_Id() {
        return Slider_Id;
    }
}
