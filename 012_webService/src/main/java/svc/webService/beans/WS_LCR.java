package svc.webService.beans;

public class WS_LCR  implements java.io.Serializable {
    private java.lang.String acDn;

    private java.lang.String fileName;

    private byte[] lcrContent;

    private int svcAcId;

    private java.util.Calendar thisupdate;

    public WS_LCR() {
    }

    public WS_LCR(
           java.lang.String acDn,
           java.lang.String fileName,
           byte[] lcrContent,
           int svcAcId,
           java.util.Calendar thisupdate) {
           this.acDn = acDn;
           this.fileName = fileName;
           this.lcrContent = lcrContent;
           this.svcAcId = svcAcId;
           this.thisupdate = thisupdate;
    }


    /**
     * Gets the acDn value for this WS_LCR.
     *
     * @return acDn
     */
    public java.lang.String getAcDn() {
        return acDn;
    }


    /**
     * Sets the acDn value for this WS_LCR.
     *
     * @param acDn
     */
    public void setAcDn(java.lang.String acDn) {
        this.acDn = acDn;
    }


    /**
     * Gets the fileName value for this WS_LCR.
     *
     * @return fileName
     */
    public java.lang.String getFileName() {
        return fileName;
    }


    /**
     * Sets the fileName value for this WS_LCR.
     *
     * @param fileName
     */
    public void setFileName(java.lang.String fileName) {
        this.fileName = fileName;
    }


    /**
     * Gets the lcrContent value for this WS_LCR.
     *
     * @return lcrContent
     */
    public byte[] getLcrContent() {
        return lcrContent;
    }


    /**
     * Sets the lcrContent value for this WS_LCR.
     *
     * @param lcrContent
     */
    public void setLcrContent(byte[] lcrContent) {
        this.lcrContent = lcrContent;
    }


    /**
     * Gets the svcAcId value for this WS_LCR.
     *
     * @return svcAcId
     */
    public int getSvcAcId() {
        return svcAcId;
    }


    /**
     * Sets the svcAcId value for this WS_LCR.
     *
     * @param svcAcId
     */
    public void setSvcAcId(int svcAcId) {
        this.svcAcId = svcAcId;
    }


    /**
     * Gets the thisupdate value for this WS_LCR.
     *
     * @return thisupdate
     */
    public java.util.Calendar getThisupdate() {
        return thisupdate;
    }


    /**
     * Sets the thisupdate value for this WS_LCR.
     *
     * @param thisupdate
     */
    public void setThisupdate(java.util.Calendar thisupdate) {
        this.thisupdate = thisupdate;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof WS_LCR)) return false;
        WS_LCR other = (WS_LCR) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = true && 
            ((this.acDn==null && other.getAcDn()==null) || 
             (this.acDn!=null &&
              this.acDn.equals(other.getAcDn()))) &&
            ((this.fileName==null && other.getFileName()==null) || 
             (this.fileName!=null &&
              this.fileName.equals(other.getFileName()))) &&
            ((this.lcrContent==null && other.getLcrContent()==null) || 
             (this.lcrContent!=null &&
              java.util.Arrays.equals(this.lcrContent, other.getLcrContent()))) &&
            this.svcAcId == other.getSvcAcId() &&
            ((this.thisupdate==null && other.getThisupdate()==null) || 
             (this.thisupdate!=null &&
              this.thisupdate.equals(other.getThisupdate())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getAcDn() != null) {
            _hashCode += getAcDn().hashCode();
        }
        if (getFileName() != null) {
            _hashCode += getFileName().hashCode();
        }
        if (getLcrContent() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getLcrContent());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getLcrContent(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        _hashCode += getSvcAcId();
        if (getThisupdate() != null) {
            _hashCode += getThisupdate().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

}
