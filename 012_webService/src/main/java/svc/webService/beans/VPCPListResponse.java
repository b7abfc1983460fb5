/*
 * Carries a pair of identifier strings, pcOid and pvOid, returned in lists by the service. It is
 * built empty and filled by setters, or filled in one step by the two-argument constructor. equals
 * and hashCode work by value over both strings, and each is synchronized and guarded against
 * re-entry on the same instance.
 */
package svc.webService.beans;

public class VPCPListResponse  implements java.io.Serializable {
    private java.lang.String pcOid;

    private java.lang.String pvOid;

    public VPCPListResponse() {
    }

    public VPCPListResponse(
           java.lang.String pcOid,
           java.lang.String pvOid) {
           this.pcOid = pcOid;
           this.pvOid = pvOid;
    }


    /**
     * Gets the pcOid value for this VPCPListResponse.
     *
     * @return pcOid
     */
    public java.lang.String getPcOid() {
        return pcOid;
    }


    /**
     * Sets the pcOid value for this VPCPListResponse.
     *
     * @param pcOid
     */
    public void setPcOid(java.lang.String pcOid) {
        this.pcOid = pcOid;
    }


    /**
     * Gets the pvOid value for this VPCPListResponse.
     *
     * @return pvOid
     */
    public java.lang.String getPvOid() {
        return pvOid;
    }


    /**
     * Sets the pvOid value for this VPCPListResponse.
     *
     * @param pvOid
     */
    public void setPvOid(java.lang.String pvOid) {
        this.pvOid = pvOid;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof VPCPListResponse)) return false;
        VPCPListResponse other = (VPCPListResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A nested call during a comparison returns true only for the object already being
        // compared.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // The objects are equal only when each of the two fields is null on both sides or equal as
        // strings.
        _equals = true && 
            ((this.pcOid==null && other.getPcOid()==null) || 
             (this.pcOid!=null &&
              this.pcOid.equals(other.getPcOid()))) &&
            ((this.pvOid==null && other.getPvOid()==null) || 
             (this.pvOid!=null &&
              this.pvOid.equals(other.getPvOid())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each non-null string hash, so both null gives 1, and pcOid "a" with
        // pvOid "b" gives 1 + 97 + 98 = 196.
        int _hashCode = 1;
        if (getPcOid() != null) {
            _hashCode += getPcOid().hashCode();
        }
        if (getPvOid() != null) {
            _hashCode += getPvOid().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

}
