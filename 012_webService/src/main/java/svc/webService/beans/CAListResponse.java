/*
 * Holds the result of a CA list query: an array of WS_AC entries, two Calendar timestamps and a
 * pvOid string. It can be filled through the no-argument constructor plus setters, or in one step
 * through the all-fields constructor. The indexed accessors read or replace one array slot without
 * replacing the array. equals and hashCode compare and hash by field value, are synchronized on
 * the instance, and each uses a per-instance flag to stop re-entrant calls.
 */
package svc.webService.beans;

public class CAListResponse  implements java.io.Serializable {
    private svc.webService.beans.WS_AC[] ACs;

    private java.util.Calendar lastUpdateDate;

    private java.util.Calendar productionDate;

    private java.lang.String pvOid;

    public CAListResponse() {
    }

    public CAListResponse(
           svc.webService.beans.WS_AC[] ACs,
           java.util.Calendar lastUpdateDate,
           java.util.Calendar productionDate,
           java.lang.String pvOid) {
           this.ACs = ACs;
           this.lastUpdateDate = lastUpdateDate;
           this.productionDate = productionDate;
           this.pvOid = pvOid;
    }


    /**
     * Gets the ACs value for this CAListResponse.
     *
     * @return ACs
     */
    public svc.webService.beans.WS_AC[] getACs() {
        return ACs;
    }


    /**
     * Sets the ACs value for this CAListResponse.
     *
     * @param ACs
     */
    public void setACs(svc.webService.beans.WS_AC[] ACs) {
        this.ACs = ACs;
    }

    /**
     * Reads one slot straight from the array, so a null ACs throws NullPointerException and an
     * index outside 0..length-1 throws ArrayIndexOutOfBoundsException.
     */
    public svc.webService.beans.WS_AC getACs(int i) {
        return this.ACs[i];
    }

    /**
     * Replaces one slot in place; the array must already exist and be long enough, since nothing
     * here grows it.
     */
    public void setACs(int i, svc.webService.beans.WS_AC _value) {
        this.ACs[i] = _value;
    }


    /**
     * Gets the lastUpdateDate value for this CAListResponse.
     *
     * @return lastUpdateDate
     */
    public java.util.Calendar getLastUpdateDate() {
        return lastUpdateDate;
    }


    /**
     * Sets the lastUpdateDate value for this CAListResponse.
     *
     * @param lastUpdateDate
     */
    public void setLastUpdateDate(java.util.Calendar lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }


    /**
     * Gets the productionDate value for this CAListResponse.
     *
     * @return productionDate
     */
    public java.util.Calendar getProductionDate() {
        return productionDate;
    }


    /**
     * Sets the productionDate value for this CAListResponse.
     *
     * @param productionDate
     */
    public void setProductionDate(java.util.Calendar productionDate) {
        this.productionDate = productionDate;
    }


    /**
     * Gets the pvOid value for this CAListResponse.
     *
     * @return pvOid
     */
    public java.lang.String getPvOid() {
        return pvOid;
    }


    /**
     * Sets the pvOid value for this CAListResponse.
     *
     * @param pvOid
     */
    public void setPvOid(java.lang.String pvOid) {
        this.pvOid = pvOid;
    }

    /**
     * Holds the object being compared while equals runs and is null otherwise; it lets a nested
     * equals call on the same instance end instead of recursing through cyclic references.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof CAListResponse)) return false;
        CAListResponse other = (CAListResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Re-entered during a comparison: answers true only for the object already under
        // comparison, false for any other.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // A field matches when both sides are null or both hold equal values; the ACs arrays go
        // through Arrays.equals, so they need the same length and pairwise equal elements.
        _equals = true && 
            ((this.ACs==null && other.getACs()==null) || 
             (this.ACs!=null &&
              java.util.Arrays.equals(this.ACs, other.getACs()))) &&
            ((this.lastUpdateDate==null && other.getLastUpdateDate()==null) || 
             (this.lastUpdateDate!=null &&
              this.lastUpdateDate.equals(other.getLastUpdateDate()))) &&
            ((this.productionDate==null && other.getProductionDate()==null) || 
             (this.productionDate!=null &&
              this.productionDate.equals(other.getProductionDate()))) &&
            ((this.pvOid==null && other.getPvOid()==null) || 
             (this.pvOid!=null &&
              this.pvOid.equals(other.getPvOid())));
        // Cleared before returning so the next top-level comparison starts fresh.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs so that a re-entrant call returns 0 instead of looping.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null field, so with only pvOid set to "a" the
        // result is 1 + 97 = 98.
        int _hashCode = 1;
        // A null ACs adds nothing, and elements that are null or are themselves arrays are
        // skipped, so only plain element objects contribute.
        if (getACs() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getACs());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getACs(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getLastUpdateDate() != null) {
            _hashCode += getLastUpdateDate().hashCode();
        }
        if (getProductionDate() != null) {
            _hashCode += getProductionDate().hashCode();
        }
        if (getPvOid() != null) {
            _hashCode += getPvOid().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

}
