package com.sylatec.ibroker.bean;

/**
 * A bank in the local bank picker: id, name and a flag ("1" for the one marked).
 */
public class BankBean {
    private String id;
    private String name;
    /**
     * Text, so compare with "1".equals(...); a null flag reads as unmarked.
     */
    private String flag;

    public BankBean(String id, String name, String flag) {
        this.id = id;
        this.name = name;
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFlag() {
        return flag;
    }
}
