package org.ow2.util.geolocation.web.client;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.ow2.util.geolocation.business.GeoLocatorInterface;

/** 
* This class is a client for the geolocation session bean. It retrieves 
* a reference to a remote <code>GeoLocatorInterface</code> through JNDI. 
 */ 
public class EJBClient { 
    
    private GeoLocatorInterface clientSess;         
    
   
    /** 
    * The constructor gets the <code>GeoLocatorInterface</code> by referencing 
    * JNDI. 
     */ 
    public EJBClient() { 
        // If the lookup fails, the exception is only printed and clientSess stays null, so callers
        // of getClientSess must allow for a null result.
        try { 
            clientSess = getBean(); 
        } 
        catch(Exception ex) { 
            System.out.println(ex);
        } 
    } 
    
    public  GeoLocatorInterface  getClientSess(){
		return clientSess;
	}

 
    /** 
    * This method uses JNDI to get a reference to the Remote interface 
    * of the bean. 
    * @return GeoLocatorInterface A reference to the remote bean 
    * @throws Exception a generic exception 
    */ 
    private GeoLocatorInterface getBean() throws Exception { 
        Context initialContext = new InitialContext(); 
        // Lookup the remote interface by its bean and interface class names  
        Object o = initialContext.lookup("org.ow2.jonas.installers.geo.business.ipgeolocalisation.GeoLocalisatorBean_"+GeoLocatorInterface.class.getName()+"@Remote");                

        // The instanceof check turns a lookup result of some other type into a checked Exception
        // rather than a ClassCastException, which the constructor then catches.
        if (o instanceof GeoLocatorInterface) {

                // Cast to remote interface and return it 
                return (GeoLocatorInterface)o; 
        } 
        else { 
                throw new Exception("Cannot cast object into StatelessRemote"); 
        } 
    } 
}
