/*
 * Servlet that fills the geolocation back end with fixed sample data and writes an HTML page
 * logging each step. On every GET or POST, processRequest writes the page header, then registers
 * three managed versions of one product through the injected bean. It then calls addNewRecord once
 * per fixed address and version pair; each call forwards one record to the bean and prints OK or
 * KO from the returned boolean. The request itself is never read, so each hit repeats every
 * insert.
 */
package org.ow2.util.geolocation.web.back;

import java.io.IOException;
import java.io.PrintWriter;

import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ow2.util.geolocation.business.GeoLocatorInterface;

public class Mock extends HttpServlet {
	/**
	 * Injected by the container; both processRequest and addNewRecord send all their writes
	 * through this one reference.
	 */
	@EJB
	private GeoLocatorInterface clientSess;

	/**
	 * Output follows call order: each "Add new ..." line is printed before the matching bean call.
	 * If a call throws, the page ends at the step that failed.
	 */
	protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// The content type and charset are set before getWriter, because the servlet API fixes the
		// writer's encoding when the writer is obtained.
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out = response.getWriter();
		// The finally block closes the writer even when a bean call throws, though the HTML is
		// then left unterminated.
		try {
			// These four strings are reused for both the managed-product calls and the record
			// calls, so both sets of calls pass identical name and version values.
			String jonas = "JOnAS"; //$NON-NLS-1$
			String version1 = "5.1.0-RC2"; //$NON-NLS-1$
			String version2 = "5.1.0-RC3"; //$NON-NLS-1$
			String version3 = "5.1.0-RC4"; //$NON-NLS-1$

			out.println("<html>"); //$NON-NLS-1$
			out.println("<head>"); //$NON-NLS-1$
			out.println("<title>JOnAS Users mock</title>"); //$NON-NLS-1$
			out.println("<link href=\"http://wiki.product.example/xwiki/bin/skin/XWiki/MySkin/style.css\" rel=\"stylesheet\" type=\"text/css\"  />"); //$NON-NLS-1$
			out.println("<link href=\"http://wiki.product.example/xwiki/bin/skin/XWiki/MySkin/style.css\" rel=\"stylesheet\" type=\"text/css\" title=\"default\" />"); //$NON-NLS-1$
			out.println("<link href=\"http://wiki.product.example/xwiki/bin/skin/XWiki/MySkin/style.css\" rel=\"alternate stylesheet\" type=\"text/css\"  title=\"Alternate StyleSheet 1\" />"); //$NON-NLS-1$
			out.println("</head>"); //$NON-NLS-1$			
			out.println("<body>"); //$NON-NLS-1$			
			out.println("<div id=\"content\">"); //$NON-NLS-1$
			out.println("<a href=\"http://www.consortium.example/\">"); //$NON-NLS-1$
			out.println("<img src=\"/OW2ProductsService/header.jpg\" alt=\"JOnAS header\" />"); //$NON-NLS-1$
			out.println("</a>"); //$NON-NLS-1$
			out.println("<div id=\"ow2logo\">"); //$NON-NLS-1$
			out.println("<a href=\"http://www.consortium.example\">"); //$NON-NLS-1$	
			out.println("<img src=\"http://wiki.product.example/xwiki/bin/download/XWiki/MySkin/logo_small.png\" alt=\"OW2\" title=\"OW2\" />"); //$NON-NLS-1$
			out.println("</a>"); //$NON-NLS-1$
			out.println("</div>"); //$NON-NLS-1$
			out.println("<div id=\"communitylinks\">"); //$NON-NLS-1$
			out.println("<ul>"); //$NON-NLS-1$
			out.println("<li><a title=\"Users Map\" href=\"/OW2ProductsMap/\">Users Map</a></li>"); //$NON-NLS-1$
			out.println("<li>|</li>"); //$NON-NLS-1$		
			out.println("<li><a title=\"Admin\" href=\"/OW2ProductsService/mgmt.html\">Admin</a></li>"); //$NON-NLS-1$
			out.println("<li>|</li>"); //$NON-NLS-1$	
			out.println("<li><a href=\"/OW2ProductsService/mgmt/showAll\">Manage records</a></li>"); //$NON-NLS-1$
			out.println("<li>|</li>"); //$NON-NLS-1$	
			out.println("<li><a href=\"/OW2ProductsService/mgmt/manage\">Manage products</a></li>"); //$NON-NLS-1$
			out.println("<li>|</li>"); //$NON-NLS-1$	
			out.println("<li><a href=\"/OW2ProductsService/logout\">Logout</a></li>"); //$NON-NLS-1$
			out.println("</ul>"); //$NON-NLS-1$
			out.println("</div>"); //$NON-NLS-1$
					
			// The heading is written before any insert runs, so it shows whatever the individual
			// results turn out to be.
			out.println("<h1 align=\"center\">Mock records added</h1>"); //$NON-NLS-1$
			out.println("<br/>"); //$NON-NLS-1$
			out.println("<br/>"); //$NON-NLS-1$
			out.println("<div align=\"center\">"); //$NON-NLS-1$
			out.println("<p>"); //$NON-NLS-1$
			
			out.println("Add new managed product : "+jonas+ " " + version1+"<br/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Managed products are registered before any record is added; the return value of
			// addManagedProduct is not checked here.
			clientSess.addManagedProduct(jonas, version1);
			
			out.println("Add new managed product : "+jonas+ " " + version2+"<br/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			clientSess.addManagedProduct(jonas, version2);
			out.println("Add new managed product : "+jonas+ " " + version3+"<br/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			clientSess.addManagedProduct(jonas, version3);

			// Several addresses appear more than once with different versions. Whether a repeat is
			// accepted is left to the bean, and each outcome shows up as OK or KO.
			addNewRecord(out, "203.170.84.81", jonas, version1); //$NON-NLS-1$
			addNewRecord(out, "203.170.84.82", jonas, version1); //$NON-NLS-1$
			addNewRecord(out, "66.49.213.213", jonas, version3); //$NON-NLS-1$
			addNewRecord(out, "85.190.27.2", jonas, version1); //$NON-NLS-1$
			addNewRecord(out, "69.41.185.229", jonas, version2); //$NON-NLS-1$
			addNewRecord(out, "85.190.27.2", jonas, version2); //$NON-NLS-1$
			addNewRecord(out, "69.41.185.229", jonas, version1); //$NON-NLS-1$
			addNewRecord(out, "69.41.185.225", jonas, version2); //$NON-NLS-1$
			addNewRecord(out, "203.36.226.2", jonas, version1); //$NON-NLS-1$
			addNewRecord(out, "85.190.27.2", jonas, version3); //$NON-NLS-1$
			addNewRecord(out, "80.190.192.24", jonas, version2); //$NON-NLS-1$
			addNewRecord(out, "80.190.192.24", jonas, version1); //$NON-NLS-1$
			addNewRecord(out, "203.36.226.2", jonas, version3); //$NON-NLS-1$
			addNewRecord(out, "80.190.192.29", jonas, version1); //$NON-NLS-1$
			addNewRecord(out, "203.36.226.26", jonas, version3);
			addNewRecord(out, "207.171.166.53", jonas, version1);
			addNewRecord(out, "209.236.225.10", jonas, version3);
			addNewRecord(out, "209.236.225.10", jonas, version1);
			addNewRecord(out, "209.236.225.10", jonas, version2);
			addNewRecord(out, "207.171.166.53", jonas, version2);
			addNewRecord(out, "216.127.80.46", jonas, version1);
			addNewRecord(out, "216.127.80.46", jonas, version2);
			addNewRecord(out, "216.127.80.49", jonas, version1);
			addNewRecord(out, "207.171.166.53", jonas, version3);
			addNewRecord(out, "207.181.166.53", jonas, version2);
			addNewRecord(out, "207.171.166.56", jonas, version1);
			addNewRecord(out, "207.171.166.54", jonas, version3);
			addNewRecord(out, "209.236.224.10", jonas, version1);
			addNewRecord(out, "209.236.125.10", jonas, version3);
			addNewRecord(out, "213.186.33.18", jonas, version1);
			addNewRecord(out, "194.87.0.50", jonas, version3);
			addNewRecord(out, "164.100.56.202", jonas, version1);
			addNewRecord(out, "163.195.192.74", jonas, version2);
			addNewRecord(out, "161.148.24.13", jonas, version2);
			addNewRecord(out, "219.101.173.10", jonas, version1);
			addNewRecord(out, "213.214.146.50", jonas, version2);
			addNewRecord(out, "198.103.238.30", jonas, version1);
			addNewRecord(out, "194.177.252.107", jonas, version3);
			addNewRecord(out, "66.178.4.220", jonas, version2);
			addNewRecord(out, "163.247.56.17", jonas, version1);
			addNewRecord(out, "202.72.242.181", jonas, version3);
			addNewRecord(out, "203.162.1.145", jonas, version1);
			addNewRecord(out, "94.86.40.47", jonas, version3);

			// These three versions are not among those registered above; the result for each comes
			// from the bean's return value like any other record.
			addNewRecord(out, "213.186.33.18", jonas, "9.0.0");
			addNewRecord(out, "198.103.238.30", jonas, "8.0.0");
			addNewRecord(out, "94.86.40.47", jonas, "7.0.0");

			out.println("<br/>"); //$NON-NLS-1$
			out.println("<br/>"); //$NON-NLS-1$
			out.println("</p>"); //$NON-NLS-1$
			out.println("</div>"); //$NON-NLS-1$
			out.println("</div>"); //$NON-NLS-1$
			out.println("</body>"); //$NON-NLS-1$
			out.println("</html>"); //$NON-NLS-1$
		} finally {
			// Closing the writer flushes and commits the response.
			out.close();
		}
	}

	/**
	 * Writes one log line for a record and reports the bean's verdict on it. The address, name and
	 * version come from the caller; the email is fixed and the nine remaining fields are empty
	 * strings.
	 */
	private void addNewRecord(PrintWriter out, String ip, String name, String version){

		// The label is printed first, so an exception from the bean leaves a line with no OK or KO
		// after it.
		out.println("Add new record for @"+ ip + " : " +name + " " + version + " - ");
		boolean success = clientSess.addNewRecord(ip, name, version, "test-geo@mock.example", "", "", "", "", "", "", "", "", "");
		// A true return prints OK and a false return prints KO; an exception propagates to
		// processRequest, whose finally closes the writer.
		if(success) {
			out.println("OK");
		}else{
			out.println("KO");
		}
		out.println( "<br/>"); //$NON-NLS-1$

	}

	// <editor-fold defaultstate="collapsed" desc="HttpServlet methods.
	// Click on the + sign on the left to edit the code.">
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// GET runs the full seeding sequence, so simply loading the page adds all the data again.
		processRequest(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// POST behaves exactly like GET; no form data is read.
		processRequest(request, response);
	}

	@Override
	public String getServletInfo() {
		// Returns fixed placeholder text.
		return "Short description"; //$NON-NLS-1$
	}
	// </editor-fold>
}
