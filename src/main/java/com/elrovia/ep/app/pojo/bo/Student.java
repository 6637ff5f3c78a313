/*
 * Mutable holder of three strings, each with a getter and setter.
 */
package com.elrovia.ep.app.pojo.bo;

public class Student {
    private String Tel;
    private String Sname;
    private String Stele;

    /**
     * The arguments are taken in the order tel, Sname, stele, which is not the order the fields
     * are assigned in.
     */
    public Student(String tel,String Sname, String stele ) {
        this.Stele = stele;
        this.Sname = Sname;
        this.Tel = tel;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getSname() {
        return Sname;
    }

    public void setSname(String sname) {
        Sname = sname;
    }

    public String getStele() {
        return Stele;
    }

    public void setStele(String stele) {
        Stele = stele;
    }

}
