package com.evtevia.uap.mxframework.proxy;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;

public class ProxyServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;
	
	private static Logger logger = Logger.getLogger(ProxyServlet.class.getName());
	
	private static final String STRING_LOCATION_HEADER = "Location";
	/**
	 * The name of the Content-Type header.
	 */
	private static final String STRING_CONTENT_TYPE_HEADER_NAME = "Content-Type";
	/**
	 * The name of the Content-Length header.
	 */
	private static final String STRING_CONTENT_LENGTH_HEADER_NAME = "Content-Length";
	/**
	 * The directory to use to temporarily store uploaded files
	 */
	private static final File FILE_UPLOAD_TEMP_DIRECTORY = new File(System.getProperty("java.io.tmpdir"));
	
	private int intMaxFileUploadSize = 5 * 1024 * 1024; // 5 MB
	
	private String stringProxyURL = "";
	
	/**
	 * Initializes the servlet's logger.
	 */
	public void init(ServletConfig servletConfig)
	{
		logger.setLevel(Level.WARNING);
		
		logger.info("init");
	}

	/**
	 * Performs an HTTP GET request
	 * 
	 * @param httpServletRequest
	 *            The {@link HttpServletRequest} object passed in by the servlet
	 *            engine representing the client request to be proxied
	 * @param httpServletResponse
	 *            The {@link HttpServletResponse} object by which we can send a
	 *            proxied response to the client
	 */
	public void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
		throws IOException, ServletException
	{
		logger.info("doGet");
		
		// Create a default GetMethod object
		GetMethod getMethodProxyRequest = new GetMethod(getProxyURL(httpServletRequest));
		// Forward the request headers
		setProxyRequestHeaders(httpServletRequest, getMethodProxyRequest);
		// Execute the proxy request
		
		this.executeProxyRequest(getMethodProxyRequest, httpServletRequest, httpServletResponse);
	}

	/**
	 * Performs an HTTP POST request
	 * 
	 * @param httpServletRequest
	 *            The {@link HttpServletRequest} object passed in by the servlet
	 *            engine representing the client request to be proxied
	 * @param httpServletResponse
	 *            The {@link HttpServletResponse} object by which we can send a
	 *            proxied response to the client
	 */
	public void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
		throws IOException, ServletException
	{
		logger.info("doPost");
		
		// Create a default PostMethod object
		PostMethod postMethodProxyRequest = new PostMethod(getProxyURL(httpServletRequest));
		// Forward the request headers
		setProxyRequestHeaders(httpServletRequest, postMethodProxyRequest);

		if (ServletFileUpload.isMultipartContent(httpServletRequest))
		{
			// Multipart requests are different, because you need to inspect each item
			// then pass the correct data to the postMethodProxyRequest
			handleMultipartPost(postMethodProxyRequest, httpServletRequest);
		}
		else
		{
			// Handle the standard post
			handleStandardPost(postMethodProxyRequest, httpServletRequest);
		}
		
		this.executeProxyRequest(postMethodProxyRequest, httpServletRequest, httpServletResponse);
	}

	/**
	 * Sets up the given {@link PostMethod} to send the multipart data
	 * (form fields and uploaded files) of the given {@link HttpServletRequest}.
	 * 
	 * @param postMethodProxyRequest
	 *            The {@link PostMethod} that we are configuring to send a
	 *            multi-part request
	 * @param httpServletRequest
	 *            The {@link HttpServletRequest} object passed in by the servlet
	 *            engine representing the
	 * 
	 * @throws ServletException
	 *             if the multipart request cannot be parsed or is larger than
	 *             the maximum file upload size.
	 * 
	 */
	private void handleMultipartPost(PostMethod postMethodProxyRequest, HttpServletRequest httpServletRequest)
		throws ServletException
	{
		DiskFileItemFactory diskFileItemFactory = new DiskFileItemFactory();

		diskFileItemFactory.setSizeThreshold(getMaxFileUploadSize());
		diskFileItemFactory.setRepository(FILE_UPLOAD_TEMP_DIRECTORY);

		ServletFileUpload servletFileUpload = new ServletFileUpload(diskFileItemFactory);
		servletFileUpload.setSizeMax(getMaxFileUploadSize());

		// Parse the request
		try
		{
			List<FileItem> listFileItems = servletFileUpload.parseRequest(httpServletRequest);

			// Loop through the uploaded files and put them into the multipartRequestEntity

			List<org.apache.commons.httpclient.methods.multipart.Part> listParts = new ArrayList<org.apache.commons.httpclient.methods.multipart.Part>();
			
			for (FileItem fileItemCurrent : listFileItems)
			{
				if (fileItemCurrent.isFormField())
				{
					org.apache.commons.httpclient.methods.multipart.StringPart stringPart = new org.apache.commons.httpclient.methods.multipart.StringPart(fileItemCurrent.getFieldName(), fileItemCurrent.getString());
					listParts.add(stringPart);
				}
				else
				{
					org.apache.commons.httpclient.methods.multipart.FilePart filePart = new org.apache.commons.httpclient.methods.multipart.FilePart(fileItemCurrent.getFieldName(), new org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource(fileItemCurrent.getName(), fileItemCurrent.get()));
					listParts.add(filePart);
				}
			}

			MultipartRequestEntity multipartRequestEntity = new MultipartRequestEntity(listParts.toArray(new org.apache.commons.httpclient.methods.multipart.Part[0]), postMethodProxyRequest.getParams());
			
			postMethodProxyRequest.setRequestEntity(multipartRequestEntity);

			// The content-type header is taken from the MultipartRequestEntity
			postMethodProxyRequest.setRequestHeader(STRING_CONTENT_TYPE_HEADER_NAME, multipartRequestEntity.getContentType());
		}
		catch (FileUploadException fileUploadException)
		{
			throw new ServletException(fileUploadException);
		}
	}

	/**
	 * Sets up the given {@link PostMethod} to send the same standard POST
	 * data as was sent in the given {@link HttpServletRequest}
	 * 
	 * @param postMethodProxyRequest
	 *            The {@link PostMethod} that we are configuring to send a
	 *            standard POST request
	 * @param httpServletRequest
	 *            The {@link HttpServletRequest} that contains the POST data
	 *            to be sent via the {@link PostMethod}
	 */
	private void handleStandardPost(PostMethod postMethodProxyRequest, HttpServletRequest httpServletRequest)
	{
        String params = "";
        StringBuilder sb = null;
          try {
                BufferedReader reader = httpServletRequest.getReader();
                sb = new StringBuilder();
                char[] buf = new char[1024];
                int rd;
                while((rd=reader.read(buf))!=-1) {
                      sb.append(buf, 0, rd);
                }
                reader.close();
          } catch (IOException e) {
                 e.printStackTrace();
          }
          if(sb!=null){
                 params = sb.toString();
                 try {
                        RequestEntity requestEntity = new StringRequestEntity(params, "application/json", "UTF-8");
                        postMethodProxyRequest.setRequestEntity(requestEntity);
                 } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                 }
          }else{
                 // Get the client POST data as a Map
                 Map<String, String[]> mapPostParameters = httpServletRequest.getParameterMap();
     
                 // Create a List to hold the NameValuePairs to be passed to the PostMethod
                 List<NameValuePair> listNameValuePairs = new ArrayList<NameValuePair>();
     
                 // Iterate the parameter names
                 for (String stringParameterName : mapPostParameters.keySet())
                 {
                        // Iterate the values for each parameter name
                        String[] stringArrayParameterValues = mapPostParameters.get(stringParameterName);
     
                        for (String stringParamterValue : stringArrayParameterValues)
                        {
                               // Create a NameValuePair and store in list
                               NameValuePair nameValuePair = new NameValuePair(stringParameterName, stringParamterValue);
                               listNameValuePairs.add(nameValuePair);
                        }
                 }
     
                 // Set the proxy request POST data
                 postMethodProxyRequest.setRequestBody(listNameValuePairs.toArray(new NameValuePair[0]));
          }
	}
	

    private void executeProxyRequest(
            HttpMethod httpMethodProxyRequest, 
            HttpServletRequest httpServletRequest, 
            HttpServletResponse httpServletResponse) 
		throws IOException, ServletException
	{
		// Create an HttpClient whose connection is closed once it is released
		HttpClient httpClient = new HttpClient(new SimpleHttpConnectionManager(true));
		httpMethodProxyRequest.setFollowRedirects(false);
		
		int intProxyResponseCode = HttpServletResponse.SC_NOT_FOUND;
		
		try
		{
			// Execute the request
			intProxyResponseCode = httpClient.executeMethod(httpMethodProxyRequest);
		}
		catch (HttpException e)
		{
			throw new ServletException(e);
		}
		catch (IOException e)
		{
			throw new ServletException(e);
		}
		
		// Check if the proxy response is a redirect
		if (intProxyResponseCode >= HttpServletResponse.SC_MULTIPLE_CHOICES /* 300 */
			&& intProxyResponseCode < HttpServletResponse.SC_NOT_MODIFIED /* 304 */)
		{
			
			String stringStatusCode = Integer.toString(intProxyResponseCode);
			
			Header header = httpMethodProxyRequest.getResponseHeader(STRING_LOCATION_HEADER);
			
			String stringLocation = header == null ? null : header.getValue();
			httpMethodProxyRequest.releaseConnection();
			
			if (stringLocation == null)
			{
				throw new ServletException("Recieved status code: "
					+ stringStatusCode
					+ " but no " + STRING_LOCATION_HEADER + " header was found in the response");
			}

			httpServletResponse.sendRedirect(stringLocation);

			return;
		}
		else if (intProxyResponseCode == HttpServletResponse.SC_NOT_MODIFIED)
		{
			// 304 needs special handling: the server does not send a body
			// because the resource has not changed.
			httpServletResponse.setIntHeader(STRING_CONTENT_LENGTH_HEADER_NAME, 0);
			httpServletResponse.setStatus(HttpServletResponse.SC_NOT_MODIFIED);

			return;
		}
		// Pass the response code back to the client
		httpServletResponse.setStatus(intProxyResponseCode);

		// Pass response headers back to the client
		Header[] headerArrayResponse = httpMethodProxyRequest.getResponseHeaders();

		for (Header header : headerArrayResponse)
		{
			// Transfer-Encoding is not passed through to the client
			if(!header.getName().equals("Transfer-Encoding"))
			httpServletResponse.setHeader(header.getName(), header.getValue());
		}

		// Send the content to the client
		InputStream inputStreamProxyResponse = httpMethodProxyRequest.getResponseBodyAsStream();
		BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStreamProxyResponse);
		OutputStream outputStreamClientResponse = httpServletResponse.getOutputStream();

		int intNextByte;

		try{
			while ((intNextByte = bufferedInputStream.read()) != -1)
			{
				outputStreamClientResponse.write(intNextByte);
			}
		}catch (Exception e){
			// 临时关闭流 异常捕获
		}finally{
			httpMethodProxyRequest.releaseConnection();
		}
	}

	/**
	 * Retreives all of the headers from the servlet request and sets them on
	 * the proxy request
	 * 
	 * @param httpServletRequest
	 *            The request object representing the client's request to the
	 *            servlet engine
	 * @param httpMethodProxyRequest
	 *            The request that we are about to send to the proxy host
	 */
	@SuppressWarnings("rawtypes")
	private void setProxyRequestHeaders(HttpServletRequest httpServletRequest, HttpMethod httpMethodProxyRequest)
	{
		// Get an Enumeration of all of the header names sent by the client
		Enumeration enumerationOfHeaderNames = httpServletRequest.getHeaderNames();
		while (enumerationOfHeaderNames.hasMoreElements())
		{
			String stringHeaderName = (String) enumerationOfHeaderNames.nextElement();
			
			if (stringHeaderName.equalsIgnoreCase(STRING_CONTENT_LENGTH_HEADER_NAME))
				continue;
			
			// As per the Java Servlet API 2.5 documentation:
			// Some headers, such as Accept-Language can be sent by clients
			// as several headers each with a different value rather than
			// sending the header as a comma separated list.
			// Thus, we get an Enumeration of the header values sent by the
			// client
			Enumeration enumerationOfHeaderValues = httpServletRequest.getHeaders(stringHeaderName);
			
			while (enumerationOfHeaderValues.hasMoreElements())
			{
				String stringHeaderValue = (String) enumerationOfHeaderValues.nextElement();
				
				logger.info("<== Received request header   "+stringHeaderName+" ==: " + stringHeaderValue);
				
				if(stringHeaderName.equalsIgnoreCase("X-Forward-HTTP-Method-Override")){
					stringHeaderName="X-HTTP-Method-Override";
				}
				
				if(stringHeaderName.equalsIgnoreCase("X-CorsProxy-Url")){
					// 不转发给服务器端
					continue;
				}
				
				Header header = new Header(stringHeaderName, stringHeaderValue);
				
				// Set the same header on the proxy request
				logger.info("==> Forwarding request header "+stringHeaderName+" ==: " + stringHeaderValue);
				httpMethodProxyRequest.setRequestHeader(header);
			}
		}
	}
	
	private String getProxyURL(HttpServletRequest httpServletRequest) {
		String stringProxyURL = httpServletRequest.getHeader("X-CorsProxy-Url");
		
		if(httpServletRequest.getQueryString()!=null){
			if(stringProxyURL.contains("?")){
				stringProxyURL=stringProxyURL+"&"+httpServletRequest.getQueryString();
			}else{
				stringProxyURL=stringProxyURL+"?"+httpServletRequest.getQueryString();
			}
			
		}
		return stringProxyURL;
	}

	/**
	 * Returns the maximum file upload size allowed
	 * @return
	 */
	private int getMaxFileUploadSize() {
		return intMaxFileUploadSize;
	}

	public String getServletInfo()
	{
		return "Kestrel's Proxy Servlet";
	}

	/**
	 * @return the stringProxyURL
	 */
	public String getStringProxyURL() {
		return stringProxyURL;
	}

	/**
	 * @param stringProxyURL the stringProxyURL to set
	 */
	public void setStringProxyURL(String stringProxyURL) {
		this.stringProxyURL = stringProxyURL;
	}
}
