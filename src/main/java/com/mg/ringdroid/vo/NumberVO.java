/*
 * Holds one phone number entry with an id, display name, number string, type and check flag. The
 * static strings give keys named after the stored fields.
 */
package com.mg.ringdroid.vo;

public class NumberVO {
    private int numberid;
    private String numbername;
    private String number;
    private int type ;
    private boolean isCheck;

    public static final String NUMBERID = "numberid";
    public static final String NUMBERNAME = "numbername";
    public static final String NUMBER = "number";
    public static final String TYPE = "type";

    /**
     * Sets only the name and number. The id and type stay 0 and the check flag stays false.
     */
    public NumberVO(String name, String number) {
        this.numbername = name;
        this.number = number;
    }

    public NumberVO() {
    }

    public int getNumberid() {
        return numberid;
    }

    public void setNumberid(int numberid) {
        this.numberid = numberid;
    }

    public String getNumbername() {
        return numbername;
    }

    public void setNumbername(String numbername) {
        this.numbername = numbername;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    @Override
    public boolean equals(Object o) {

        // Two entries are equal when their number strings match, whatever their names or ids;
        // otherwise the result falls back to Object identity. Example: ("A", "123") equals ("B",
        // "123").
        NumberVO mNumberVO = (NumberVO) o;
        if (mNumberVO.getNumber().equals(number)) {
            return true;
        }
        return super.equals(o);
    }
}
