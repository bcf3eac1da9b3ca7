/*
 * Records one installation report per request and answers with a one-line XML result. GET, POST
 * and PUT all run the same doPut logic, which reads the caller's address and twelve request
 * parameters, replaces missing optional ones with empty strings, and passes all thirteen values to
 * the session bean's addNewRecord. When address, product or version is missing, no bean call is
 * made and no body is written.
 */
package org.ow2.util.geolocation.web.front;

import java.io.IOException;
import java.io.PrintWriter;

import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ow2.util.geolocation.business.GeoLocatorInterface;

/** This is the front servlet.
 *  It records a new entry and answers with an XML response.
 */
public class Add extends HttpServlet {

    @EJB private GeoLocatorInterface clientSess;
    public Add() {
    }
    @Override
   protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // GET goes through doPut too, so values sent in a query string are handled exactly like
        // form posts.
        doPut(request,response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {
        doPut(request,response);
    }
    @Override
    protected void doPut(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {
        // getRemoteAddr gives the address of the connection's immediate peer, not any address the
        // client reports about itself.
        String ipaddr = request.getRemoteAddr();
        String product= request.getParameter("product");
        String version= request.getParameter("version");
        String email = request.getParameter("email");
        String numProc= request.getParameter("numProc");
        String jreVersion= request.getParameter("jreVersion");
        String jreVendor= request.getParameter("jreVendor");
        String jvmVersion= request.getParameter("jvmVersion");
        String jvmVendor= request.getParameter("jvmVendor");
        String jvmName= request.getParameter("jvmName");
        String osName= request.getParameter("osName");
        String osArch= request.getParameter("osArch");
        String osVersion= request.getParameter("osVersion");
        //only address, product and version are required; other fields default to empty
        if (ipaddr!=null && product!=null && version!=null){
            if (email ==null){
                email="";
            }
            if (numProc ==null){
                numProc="";
            }
            if (jreVersion ==null){
                jreVersion="";
            }
            if (jreVendor ==null){
                jreVendor="";
            }
            if (jvmVersion ==null){
                jvmVersion="";
            }
            if (jvmVendor ==null){
                jvmVendor="";
            }
            if (jvmName ==null){
                jvmName="";
            }
            if (osName ==null){
                osName="";
            }
            if (osArch ==null){
                osArch="";
            }
            if (osVersion ==null){
                osVersion="";
            }


            // Every argument is non-null at this point, because the optional ones were just
            // defaulted to empty strings.
            boolean resp = this.clientSess.addNewRecord(ipaddr,product,version,email,numProc,jreVersion,jreVendor,jvmVersion,jvmVendor,jvmName,osName,osArch,osVersion);

        // The content type is set before getWriter is called, because charset settings made after
        // the writer is obtained no longer apply to it.
        response.setContentType("text/xml");
        PrintWriter out = response.getWriter();
        try {

            out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
            // Both branches write the same element and differ only in the success flag; a failed
            // add for product "p" and version "1" echoes those values with success="false".
            if (resp)
            {
                out.println("<response action=\"addNewRecord\" success=\"true\" ipdaddr=\""+escapeXml(ipaddr)+"\" product=\""+escapeXml(product)+"\" version=\""+escapeXml(version)+"\"/>");
            }
            else out.println("<response action=\"addNewRecord\" success=\"false\" ipdaddr=\""+escapeXml(ipaddr)+"\" product=\""+escapeXml(product)+"\" version=\""+escapeXml(version)+"\"/>");

        } finally {
            // Closing in finally flushes the response even if a println throws.
            out.close();
        }
        }
    }

    /** Escapes a value for use inside an XML attribute. */
    private static String escapeXml(String value) {
        // The ampersand is replaced first; done later, it would re-escape the entities just added,
        // so "<" would become "&amp;lt;" instead of "&lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
    
    
   @Override
   public String getServletInfo() {
       return "Short description";
   }
}
