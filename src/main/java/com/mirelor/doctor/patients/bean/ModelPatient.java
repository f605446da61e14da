/*
 * Plain holder for one patient row. PatientDbHelper fills it from the cursor and writes it back
 * through its values mapping, and only newData can change after construction.
 */
package com.mirelor.doctor.patients.bean;

/**
 * A doctor's patient: the patient's account id (did), name, the doctor's remark on them, the
 * group they are filed under, and the count of readings the doctor has not seen yet.
 */
public class ModelPatient {
    private String did;
    private String name;
    private String remarks;
    private String group;
    private String newData;

    /**
     * Leaves every field null, newData included.
     */
    public ModelPatient() {
    }

    public ModelPatient(String did, String name, String remarks, String group) {
        this.did = did;
        this.name = name;
        this.remarks = remarks;
        this.group = group;
        // A new patient starts with "0" unseen readings; reads from the database replace this with
        // the stored value.
        this.newData = "0";
    }

    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getGroup() {
        return group;
    }

    public String getNewData() {
        return newData;
    }

    /**
     * Takes the count as text, the form in which the new_data column stores it.
     */
    public void setNewData(String newData) {
        this.newData = newData;
    }
}
