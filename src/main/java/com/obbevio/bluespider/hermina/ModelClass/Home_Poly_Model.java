/*
 * Holds one poly entry as six strings that are set once in the constructor and only read through
 * getters, with no checks, so nulls and empty values pass straight through. Home_Poly_Adapter
 * reads only the file name to build each image URL, and it hands the whole list to its click
 * listener.
 */
package com.obbevio.bluespider.hermina.ModelClass;

public class Home_Poly_Model {
    private String Poly_Id, Poly_Name, Poly_Ranking, Poly_Filename, Poly_Description_Detail, Poly_Filename_Detail;

    /**
     * All six parameters are Strings, so arguments passed in the wrong order still compile and are
     * stored as given.
     */
    public Home_Poly_Model(String Poly_Id, String Poly_Name, String Poly_Ranking, String Poly_Filename, String Poly_Description_Detail, String Poly_Filename_Detail){
        this.Poly_Id = Poly_Id;
        this.Poly_Name = Poly_Name;
        this.Poly_Ranking = Poly_Ranking;
        this.Poly_Filename = Poly_Filename;
        this.Poly_Description_Detail = Poly_Description_Detail;
        this.Poly_Filename_Detail = Poly_Filename_Detail;
    }

    public String getPoly_Description_Detail() {
        return Poly_Description_Detail;
    }

    public String getPoly_Filename() {
        return Poly_Filename;
    }

    public String getPoly_Filename_Detail() {
        return Poly_Filename_Detail;
    }

    public String getPoly_Id() {
        return Poly_Id;
    }

    public String getPoly_Name() {
        return Poly_Name;
    }

    public String getPoly_Ranking() {
        return Poly_Ranking;
    }
}
