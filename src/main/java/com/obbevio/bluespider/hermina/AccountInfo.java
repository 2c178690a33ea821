/*
 * Fourteen account fields, each a String, set once in the constructor and read back through
 * getters; there are no setters, so the values never change after construction.
 */
package com.obbevio.bluespider.hermina;

/**
 * The account details that the phone-number change keeps (see Class_Verification_Number).
 */
public class AccountInfo {
    /**
     * Nothing is parsed or checked here, so a value such as the date of birth stays in whatever
     * text form the caller passed.
     */
    private String email, phone, fname, lname, idcard, address, zone, dob, gender, bank, bankacc,
            idroad, roadname, dist;

    /**
     * Arguments are stored by position in the declared order. Every parameter is a String, so
     * swapping two of them, say bank and bankacc, still compiles but mislabels the data. Null
     * arguments are kept and later returned as null.
     */
    public AccountInfo(String email, String phone, String fname, String lname, String idcard,
                       String address, String zone, String dob, String gender, String bank,
                       String bankacc, String idroad, String roadname, String dist) {
        this.email = email;
        this.phone = phone;
        this.fname = fname;
        this.lname = lname;
        this.idcard = idcard;
        this.address = address;
        this.zone = zone;
        this.dob = dob;
        this.gender = gender;
        this.bank = bank;
        this.bankacc = bankacc;
        this.idroad = idroad;
        this.roadname = roadname;
        this.dist = dist;
    }

    public String getEmail() { return email; }
    public String getPhone() { return phone; }
    public String getFirstName() { return fname; }
    public String getLastName() { return lname; }
    public String getIdCard() { return idcard; }
    public String getAddress() { return address; }
    public String getZone() { return zone; }
    public String getDob() { return dob; }
    public String getGender() { return gender; }
    public String getBank() { return bank; }
    public String getBankAccount() { return bankacc; }
    public String getRoadId() { return idroad; }
    public String getRoadName() { return roadname; }
    public String getDistrict() { return dist; }
}
