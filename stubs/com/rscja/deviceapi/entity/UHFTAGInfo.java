// Stand-in for the rscja (Chainway) device API's UHFTAGInfo (com.rscja.deviceapi.entity): one UHF tag read.
package com.rscja.deviceapi.entity;

public class UHFTAGInfo {
    private String epc;
    private String pc;
    private String user;
    private String rssi;
    private String ant;

    public String getEPC() {
        return this.epc;
    }

    public void setEPC(String epc) {
        this.epc = epc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public void setAnt(String ant) {
        this.ant = ant;
    }
}
