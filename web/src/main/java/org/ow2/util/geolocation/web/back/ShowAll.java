package org.ow2.util.geolocation.web.back;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ow2.util.geolocation.business.GeoLocatorInterface;
import org.ow2.util.geolocation.business.entity.GeolocalisedProduct;

public class ShowAll extends HttpServlet {
	private static final String EMPTY = ""; //$NON-NLS-1$
	@EJB
	private GeoLocatorInterface clientSess;

	/**
	 * Processes requests for both HTTP <code>GET</code> and <code>POST</code>
	 * methods.
	 *
	 * @param request servlet request
	 * @param response servlet response
	 * @throws ServletException if a servlet-specific error occurs
	 * @throws IOException if an I/O error occurs
	 */
	protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
	IOException {
		response.setContentType("text/html;charset=UTF-8"); //$NON-NLS-1$
		PrintWriter out = response.getWriter();

		String ip = request.getParameter("ip"); //$NON-NLS-1$
		String productname = request.getParameter("productname"); //$NON-NLS-1$
		String productversion = request.getParameter("productversion"); //$NON-NLS-1$
		String email = request.getParameter("email"); //$NON-NLS-1$

		String product = request.getParameter("product"); //$NON-NLS-1$
		String ver = request.getParameter("version"); //$NON-NLS-1$
		String[] selected = request.getParameterValues("select"); //$NON-NLS-1$

		if (ip != null && productversion != null && productname != null) {
			if(email == null) {
				email = EMPTY;
			}

			clientSess.addNewRecord(ip, productname, productversion, email, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY);
		}

		if (selected != null && selected.length > 0) {
			for (int i = 0; i < selected.length; i++) {
				clientSess.removeProduct(Long.valueOf(selected[i]));
			}
		}
		try {
			out.println("<html>"); //$NON-NLS-1$
			out.println("<head>"); //$NON-NLS-1$
			out.println("<title>OW2 Products Users records</title>"); //$NON-NLS-1$
			out.println("<link href=\"http://wiki.product.example/xwiki/bin/skin/XWiki/MySkin/style.css\"" //$NON-NLS-1$
					+ "rel=\"stylesheet\" type=\"text/css\"  />"); //$NON-NLS-1$
			out.println("<link href=\"http://wiki.product.example/xwiki/bin/skin/XWiki/MySkin/style.css\"" //$NON-NLS-1$
					+ "rel=\"stylesheet\" type=\"text/css\" title=\"default\" />"); //$NON-NLS-1$
			out.println("<link href=\"http://wiki.product.example/xwiki/bin/skin/XWiki/MySkin/style.css\"" //$NON-NLS-1$
					+ "rel=\"alternate stylesheet\" type=\"text/css\"  title=\"Alternate StyleSheet 1\" />"); //$NON-NLS-1$
			out.println("</head>"); //$NON-NLS-1$			
			out.println("<body>"); //$NON-NLS-1$			
			out.println("<div id=\"content\">"); //$NON-NLS-1$
			out.println("<a href=\"http://www.consortium.example/\">"); //$NON-NLS-1$
			out.println("<img src=\"/OW2ProductsService/header.jpg\"" + //$NON-NLS-1$
					"alt=\"JOnAS header\" />"); //$NON-NLS-1$
			out.println("</a>"); //$NON-NLS-1$
			out.println("<div id=\"ow2logo\">"); //$NON-NLS-1$
			out.println("<a href=\"http://www.consortium.example\">"); //$NON-NLS-1$	
			out.println("<img src=\"http://wiki.product.example/xwiki/bin/download/XWiki/MySkin/logo_small.png\"" + //$NON-NLS-1$
					"alt=\"OW2\" title=\"OW2\" />"); //$NON-NLS-1$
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

			out.println("<h1 align=\"center\">OW2 Products Users records</h1>"); //$NON-NLS-1$
			out.println("<div align=\"center\">"); //$NON-NLS-1$
			out.println("<br/>"); //$NON-NLS-1$			
			out.println("<br/>"); //$NON-NLS-1$			
			out.println("<FORM method=post action=\"showAll\">"); //$NON-NLS-1$
			out.println("<TABLE ALIGN=\"middle\">"); //$NON-NLS-1$
			out.println("<TR>"); //$NON-NLS-1$

			out.println("<TD>product</TD>"); //$NON-NLS-1$									
			out.println("<TD>"); //$NON-NLS-1$
			out.println("<SELECT name=\"product\">");			 //$NON-NLS-1$
			out.println("<OPTION VALUE=\"all\">All</OPTION>"); //$NON-NLS-1$
			for (String name : clientSess.findAllProductsName()) {
				out.println("<OPTION VALUE=\"" + escapeHtml(name) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				if(product != null && name.equals(product)) {
					out.println(" selected=\"selected\""); //$NON-NLS-1$
				}
				out.println(">" + escapeHtml(name) + "</OPTION>"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			out.println("</SELECT>"); //$NON-NLS-1$
			out.println("</TD>"); //$NON-NLS-1$

			out.println("<TD>version</TD>"); //$NON-NLS-1$								
			out.println("<TD>"); //$NON-NLS-1$
			out.println("<SELECT name=\"version\">"); //$NON-NLS-1$
			out.println("<OPTION VALUE=\"all\">All</OPTION>"); //$NON-NLS-1$
			for (String version : clientSess.findAllProductsVersions()) {
				out.println("<OPTION VALUE=\"" + escapeHtml(version) + "\"");						 //$NON-NLS-1$
				if(ver != null && version.equals(ver)) {
					out.println(" selected=\"selected\""); //$NON-NLS-1$
				}
				out.println(">" + escapeHtml(version) + "</OPTION>"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			out.println("</SELECT>"); //$NON-NLS-1$
			out.println("</TD>"); //$NON-NLS-1$
			out.println("<TD><INPUT type=\"submit\" value=\"Filter\"/></TD></TR>"); //$NON-NLS-1$
			out.println("</TABLE>"); //$NON-NLS-1$
			out.println("</FORM>"); //$NON-NLS-1$

			List<GeolocalisedProduct> productsList = null;
			if(product == null || ver == null) {
				productsList = clientSess.getLocalisedProducts(EMPTY, EMPTY);
			}else {
				if(product.equals("all") && ver.equals("all")) {
					productsList = clientSess.getLocalisedProducts(EMPTY, EMPTY);
				}else if(product.equals("all") && !ver.equals("all")) {
					productsList = clientSess.getLocalisedProducts(EMPTY, ver);
				}else if(!product.equals("all") && ver.equals("all")) {
					productsList = clientSess.getLocalisedProducts(product, EMPTY);
				}else{
					productsList = clientSess.getLocalisedProducts(product, ver);
				}
			}

			out.println("<FORM method=post action=\"showAll\">"); //$NON-NLS-1$
			out.println("<TABLE ALIGN=\"middle\">"); //$NON-NLS-1$
			out.println("<TR>"); //$NON-NLS-1$
			out.println("<TD>IP  <INPUT name=\"ip\" type=\"text\"></TD>"); //$NON-NLS-1$
			out.println("<TD>product name <INPUT name=\"productname\" type=\"text\"/></TD>"); 				 //$NON-NLS-1$
			out.println("<TD>product version <INPUT name=\"productversion\" type=\"text\"/></TD>"); 				 //$NON-NLS-1$
			out.println("<TD>email address <INPUT name=\"email\" type=\"text\"/></TD>"); 				 //$NON-NLS-1$
			out.println("<TD><INPUT type=\"submit\" value=\"Add\"/></TD></TR></TABLE>"); //$NON-NLS-1$
			out.println("</FORM>"); //$NON-NLS-1$

			out.println("<FORM method=post action=\"showAll\">"); //$NON-NLS-1$
			out.println("<TABLE ALIGN=\"middle\">"); //$NON-NLS-1$
			out.println("<TR>"); //$NON-NLS-1$
			out.println("<TD>Remove selected products "); //$NON-NLS-1$
			out.println("<TD><INPUT type=\"submit\" value=\"Remove\"/></TD></TR></TABLE>"); //$NON-NLS-1$

			out.println("<br/>"); //$NON-NLS-1$

			out.println("<TABLE BORDER=\"1\" ALIGN=\"middle\" CELLPADDING=5>"); //$NON-NLS-1$
			out.println("<TR BGCOLOR=\"#FFFFB0\">"); //$NON-NLS-1$
			out.println("<TH></TH>"); //$NON-NLS-1$
			out.println("<TH> ID </TH>"); //$NON-NLS-1$
			out.println("<TH> Name </TH>"); //$NON-NLS-1$
			out.println("<TH> Version </TH>"); //$NON-NLS-1$
			out.println("<TH> IP </TH>");		 //$NON-NLS-1$
			out.println("<TH> Email </TH>");		 //$NON-NLS-1$
			out.println("<TH> Country </TH>");		 //$NON-NLS-1$
			out.println("<TH> City </TH>"); //$NON-NLS-1$
			out.println("</TR>"); //$NON-NLS-1$
			for (GeolocalisedProduct p : productsList) {
				out.println("<TR>"); //$NON-NLS-1$
				out.println("<TD align=\"center\"> <INPUT type=\"checkbox\" name=\"select\" value=\""+p.getId()+"\"/></TD>"); //$NON-NLS-1$
				out.println("<TD align=\"center\"> <a href=\"/OW2ProductsService/mgmt/view?id="+p.getId()+"\">" + p.getId() + "</a></TD>"); //$NON-NLS-1$ //$NON-NLS-2$
				out.println("<TD align=\"center\"> " + escapeHtml(p.getProductName()) + " </TD>"); //$NON-NLS-1$
				out.println("<TD align=\"center\"> " + escapeHtml(p.getProductVersion()) + " </TD>"); //$NON-NLS-1$
				out.println("<TD align=\"center\"> " + escapeHtml(p.getIpAddress()) + " </TD>");		 //$NON-NLS-1$
				out.println("<TD align=\"center\"> " + escapeHtml(p.getEmail()) + " </TD>");		 //$NON-NLS-1$
				out.println("<TD align=\"center\"> " + escapeHtml(p.getCountryName()) + " </TD>");		 //$NON-NLS-1$
				out.println("<TD align=\"center\"> " + escapeHtml(p.getCity()) + " </TD>"); //$NON-NLS-1$					
				out.println("</TR>"); //$NON-NLS-1$
			}
			out.println("</TABLE>"); //$NON-NLS-1$
			out.println("<br/>"); //$NON-NLS-1$
			out.println("<br/>"); //$NON-NLS-1$
			out.println("</div>"); //$NON-NLS-1$
			out.println("</div>"); //$NON-NLS-1$
			out.println("</FORM>"); //$NON-NLS-1$
			out.println("</body>"); //$NON-NLS-1$
			out.println("</html>"); //$NON-NLS-1$
		} finally {
			out.close();
		}
	}

	// Escapes stored values before they are written into the HTML page.
	private static String escapeHtml(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break; //$NON-NLS-1$
			case '<': sb.append("&lt;"); break; //$NON-NLS-1$
			case '>': sb.append("&gt;"); break; //$NON-NLS-1$
			case '"': sb.append("&quot;"); break; //$NON-NLS-1$
			case '\'': sb.append("&#39;"); break; //$NON-NLS-1$
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// <editor-fold defaultstate="collapsed" desc="HttpServlet methods.
	// Click on the + sign on the left to edit the code.">
	/**
	 * Handles the HTTP
	 * <code>GET</code> method.
	 *
	 * @param request servlet request
	 * @param response servlet response
	 * @throws ServletException if a servlet-specific error occurs
	 * @throws IOException if an I/O error occurs
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	/**
	 * Handles the HTTP
	 * <code>POST</code> method.
	 *
	 * @param request servlet request
	 * @param response servlet response
	 * @throws ServletException if a servlet-specific error occurs
	 * @throws IOException if an I/O error occurs
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	/**
	 * Returns a short description of the servlet.
	 *
	 * @return a String containing servlet description
	 */
	@Override
	public String getServletInfo() {
		return "Short description"; //$NON-NLS-1$
	}// </editor-fold>

}
