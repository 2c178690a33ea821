package com.obbevio.bluespider.hermina.adapter;

import android.support.annotation.NonNull;

/**
 * Row data for the list. Constructor order differs from field order: the second argument is photo,
 * and the third, content, becomes mrId.
 */
public class Rva_List_Patient$DummyItem {
    final String patientId;
    final String mrId;
    final String patientName;
    final String detail;
    final String payment;
    final String photo;

    private String cabangvisit_pasien;

    public Rva_List_Patient$DummyItem(String id, String photo, String content, String patientName, String detail, String payment, String cabangvisit_pasien) {
        this.patientId = id;
        this.photo = photo;
        this.mrId = content;
        this.patientName = patientName;
        this.detail = detail;
        this.payment = payment;
        this.cabangvisit_pasien = cabangvisit_pasien;

    }

    /**
     * Returns the medical record id.
     */
    @NonNull
    @Override
    public String toString() {
        return mrId;
    }
}
