/*
 * Loads a MIB file once, from the path in the SNMP property mibLocation, and resolves trap names
 * against it. getInstance creates the single instance lazily, and its constructor fills the static
 * mib field. getOID forces that creation before looking up a symbol, and throws
 * UnknownMIBpropertyException when the name has no symbol. A load failure is only logged.
 */
package svc.common.snmp;

import java.io.File;
import java.io.IOException;

import net.percederberg.mibble.Mib;
import net.percederberg.mibble.MibLoader;
import net.percederberg.mibble.MibLoaderException;
import net.percederberg.mibble.MibValueSymbol;

import org.apache.log4j.Logger;

import svc.common.environment.Environment;

/**
 * Gère l'acces au fichier Mib-properties.
 */
public final class MibProperties {
/**
 * Instantiation.
 */
        private MibProperties(){
                //ouverture du fichier MIB
                String mibLocation = Environment.getInstance().getSnmpProp("mibLocation");
                File file = new File (mibLocation);
                MibLoader loader = new MibLoader();
                try {
                        // The parsed MIB goes into a static field, so all callers of getOID share
                        // it rather than the instance holding it.
                        mib  = loader.load(file);
                } catch (IOException e) {
                        Logger.getLogger("SNMP").error("impossible d'accéder à la MIB " + mibLocation, e);
                } catch (MibLoaderException e) {
                        Logger.getLogger("SNMP").error("problème pour charger la MIB " + mibLocation, e);
                        // A MibLoaderException carries the loader's own error log, which is
                        // printed to standard output in addition to the log entry.
                        e.getLog().printTo(System.out);
                }
        }

	public synchronized static MibProperties getInstance() {
		// The method is synchronized on the class, so concurrent first calls build one instance
		// and read the MIB file once.
		if (instance == null) {
			instance = new MibProperties();
		}
		return instance;
	}
  
        /**
         * Obtient l'OID correspondant au trap passé en paramètre
         * @param trap
         * @throws UnknownMIBpropertyException
         * @return OID
         */
        public static MibValueSymbol getOID (String trap) throws UnknownMIBpropertyException{
                if (instance == null) {
                        getInstance();
                }
                        // The cast expects the named symbol to be a value symbol; a null result
                        // means the name is not in the MIB.
                        MibValueSymbol oid = (MibValueSymbol) mib.getSymbol(trap);
                        if (oid == null){
                        	throw new UnknownMIBpropertyException(trap);
                        }
                return oid;
        }
        
	private static MibProperties instance = null;
        private static Mib mib;
}
