/*
 * Holds the signed-in user's profile as fourteen plain strings: the constructor takes every value
 * at once, and each getter returns one of them unchanged, with no checks or parsing. No setters
 * are shown, so a User stays as it was built.
 */
package com.obbevio.bluespider.hermina;

/**
 * The signed-in user, as MyPreferenceManager stores it.
 */
public class User {
    /**
     * Every field is a raw string, so dates such as dob and flags such as alert or payment keep
     * whatever text the caller passed, and a null stays null.
     */
    private String name, phone, mrid, dob, email, photo, userlevel, about, medical_education,
            fellowship, organization, alert, payment, login_by;

    public User(String name, String phone, String mrid, String dob, String email, String photo,
                String userlevel, String about, String medical_education, String fellowship,
                String organization, String alert, String payment, String login_by) {
        this.name = name;
        this.phone = phone;
        this.mrid = mrid;
        this.dob = dob;
        this.email = email;
        this.photo = photo;
        this.userlevel = userlevel;
        this.about = about;
        this.medical_education = medical_education;
        this.fellowship = fellowship;
        this.organization = organization;
        this.alert = alert;
        this.payment = payment;
        this.login_by = login_by;
    }

    public String getName() { return name; }
    public String getPhone() { return phone; }
    public String getMRID() { return mrid; }
    public String getDOB() { return dob; }
    public String getEmail() { return email; }
    public String getPhoto() { return photo; }
    /**
     * RecyclerViewAdapter.schedule compares this with the exact string "dokter" to send a doctor
     * to schedule maintenance instead of a booking.
     */
    public String getUserLevel() { return userlevel; }
    public String getabout() { return about; }
    public String getmedical_education() { return medical_education; }
    public String getfellowship() { return fellowship; }
    public String getorganization() { return organization; }
    public String getalert() { return alert; }
    public String getpayment() { return payment; }
    public String getlogin_by() { return login_by; }
}
