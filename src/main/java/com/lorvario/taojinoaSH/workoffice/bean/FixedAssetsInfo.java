/*
 * Holds a fixed asset's name, type id and count; the name starts as an empty string and the ints
 * start at 0.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

public class FixedAssetsInfo {
    private String fix_name="" ;

    private int assetsTypeId ;

    /**
     * Count is an int with no lower bound enforced by the setter.
     */
    private int number ;

    public String getFix_name() {
        return fix_name;
    }

    public void setFix_name(String fix_name) {
        this.fix_name = fix_name;
    }

    public int getAssetsTypeId() {
        return assetsTypeId;
    }

    public void setAssetsTypeId(int assetsTypeId) {
        this.assetsTypeId = assetsTypeId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
