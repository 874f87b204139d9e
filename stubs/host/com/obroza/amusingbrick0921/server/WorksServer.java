/*
 * Stand-in of the works server that the app uploads a work to (DialogSet.uploadFile posts to
 * .../postCompDataFromMobile/); the real server cannot be had here. Plain JDK HTTP server on this
 * machine's loopback address. It accepts the multipart POST at /postCompDataFromMobile/, keeps every
 * upload in a new numbered folder under the folder it is given (the file parts under the file names
 * they were sent with, the text parts in fields.properties) and answers with a short HTML page naming
 * what it stored. A request that is not multipart or lacks one of the xml, png and json file parts
 * gets a 400 answer and nothing is stored.
 *
 * Start: java -cp target/test-classes com.obroza.amusingbrick0921.server.WorksServer [port] [folder]
 * (port 0 = a free one; the URL it prints goes into the app's SETTING_Pref key "upload_url").
 */
package com.obroza.amusingbrick0921.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorksServer {

	public static final String PATH="/postCompDataFromMobile/";
	public static final String FIELDS_FILE="fields.properties";
	private static final String[] FILE_PARTS={"xml", "png", "json"};

	private static final Pattern NAME=Pattern.compile("(?i)\\bname=\"([^\"]*)\"");
	private static final Pattern FILENAME=Pattern.compile("(?i)\\bfilename=\"([^\"]*)\"");

	private final HttpServer server;
	private final File dir;

	/**
	 * Starts serving on this machine's loopback address; uploads are kept under dir.
	 * @param port 0 = a free port
	 * @param dir
	 */
	public WorksServer(int port, File dir) throws IOException {
		this.dir=dir;
		dir.mkdirs();
		server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, new HttpHandler(){
			public void handle(HttpExchange exchange) throws IOException {
				try{
					handleUpload(exchange);
				}
				finally{
					exchange.close();
				}
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://"+server.getAddress().getAddress().getHostAddress()+":"+getPort()+PATH;
	}

	public void stop() {
		server.stop(0);
	}

	private void handleUpload(HttpExchange exchange) throws IOException {
		if(!exchange.getRequestURI().getPath().equals(PATH)){
			answer(exchange, 404, "Not found", "<p>No such page: "+escape(exchange.getRequestURI().getPath())+"</p>");
			return;
		}
		if(!exchange.getRequestMethod().equals("POST")){
			answer(exchange, 405, "Method not allowed", "<p>Only POST is accepted, not "+escape(exchange.getRequestMethod())+"</p>");
			return;
		}
		String boundary=getBoundary(exchange.getRequestHeaders().getFirst("Content-Type"));
		byte[] body;
		InputStream in=exchange.getRequestBody();
		try{
			body=in.readAllBytes();
		}
		finally{
			in.close();
		}
		List<Part> parts=boundary==null?null:parse(body, boundary);
		if(parts==null){
			answer(exchange, 400, "Upload failed", "<p>The request is not a multipart/form-data body</p>");
			return;
		}
		for(String fileName:FILE_PARTS){
			Part part=findPart(parts, fileName);
			if(part==null || part.fileName==null || part.fileName.isEmpty()){
				answer(exchange, 400, "Upload failed", "<p>Missing file part: "+fileName+"</p>");
				return;
			}
		}

		File uploadDir=newUploadDir();
		StringBuilder list=new StringBuilder();
		Properties fields=new Properties();
		for(Part part:parts){
			if(part.fileName==null){
				String value=new String(part.data, StandardCharsets.UTF_8);
				fields.setProperty(part.name, value);
				list.append("<li>").append(escape(part.name)).append(": ")
					.append(escape(value)).append("</li>");
			}
			else{
				File file=new File(uploadDir, new File(part.fileName).getName());
				OutputStream out=new FileOutputStream(file);
				try{
					out.write(part.data);
				}
				finally{
					out.close();
				}
				list.append("<li>").append(escape(part.name)).append(": ")
					.append(escape(file.getName())).append(", ")
					.append(part.data.length).append(" bytes</li>");
			}
		}
		Writer writer=new OutputStreamWriter(
				new FileOutputStream(new File(uploadDir, FIELDS_FILE)), StandardCharsets.UTF_8);
		try{
			fields.store(writer, null);
		}
		finally{
			writer.close();
		}
		answer(exchange, 200, "Upload stored",
				"<p>Stored upload "+escape(uploadDir.getName())+" in "+escape(uploadDir.getPath())
				+"</p><ul>"+list+"</ul>");
	}

	/**
	 * The next numbered folder not yet used.
	 */
	private synchronized File newUploadDir() throws IOException {
		int n=1;
		File uploadDir=new File(dir, String.valueOf(n));
		while(uploadDir.exists()){
			n++;
			uploadDir=new File(dir, String.valueOf(n));
		}
		if(!uploadDir.mkdirs())
			throw new IOException("Cannot make "+uploadDir);
		return uploadDir;
	}

	private static void answer(HttpExchange exchange, int code, String title, String htmlBody)
			throws IOException {
		byte[] page=("<html><head><title>"+title+"</title></head><body><h3>"+title+"</h3>"
				+htmlBody+"</body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(code, page.length);
		OutputStream out=exchange.getResponseBody();
		out.write(page);
		out.close();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String getBoundary(String contentType) {
		if(contentType==null || !contentType.toLowerCase().startsWith("multipart/form-data"))
			return null;
		int i=contentType.toLowerCase().indexOf("boundary=");
		if(i<0) return null;
		String boundary=contentType.substring(i+"boundary=".length());
		int end=boundary.indexOf(';');
		if(end>=0) boundary=boundary.substring(0, end);
		boundary=boundary.trim();
		if(boundary.length()>1 && boundary.startsWith("\"") && boundary.endsWith("\""))
			boundary=boundary.substring(1, boundary.length()-1);
		return boundary.isEmpty()?null:boundary;
	}

	/**
	 * Splits a multipart/form-data body into its parts; null when it is malformed.
	 */
	private static List<Part> parse(byte[] body, String boundary) {
		byte[] delimiter=("--"+boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next=("\r\n--"+boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd={'\r', '\n', '\r', '\n'};
		List<Part> parts=new ArrayList<Part>();
		int pos=indexOf(body, delimiter, 0);
		if(pos<0) return null;
		pos+=delimiter.length;
		while(true){
			if(pos+1<body.length && body[pos]=='-' && body[pos+1]=='-')
				return parts;
			if(pos+1>=body.length || body[pos]!='\r' || body[pos+1]!='\n')
				return null;
			pos+=2;
			int end=indexOf(body, headEnd, pos);
			if(end<0) return null;
			String head=new String(body, pos, end-pos, StandardCharsets.UTF_8);
			int dataStart=end+headEnd.length;
			int dataEnd=indexOf(body, next, dataStart);
			if(dataEnd<0) return null;
			Part part=new Part(head, Arrays.copyOfRange(body, dataStart, dataEnd));
			if(part.name==null) return null;
			parts.add(part);
			pos=dataEnd+next.length;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for(int i=from;i<=data.length-pattern.length;i++){
			int j=0;
			while(j<pattern.length && data[i+j]==pattern[j]) j++;
			if(j==pattern.length) return i;
		}
		return -1;
	}

	private static Part findPart(List<Part> parts, String name) {
		for(Part part:parts){
			if(part.name.equals(name)) return part;
		}
		return null;
	}

	private static class Part {
		String name;
		String fileName;
		byte[] data;

		Part(String head, byte[] data) {
			this.data=data;
			for(String line:head.split("\r\n")){
				if(!line.toLowerCase().startsWith("content-disposition:")) continue;
				Matcher m=NAME.matcher(line);
				if(m.find()) name=m.group(1);
				m=FILENAME.matcher(line);
				if(m.find()) fileName=m.group(1);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port=args.length>0?Integer.parseInt(args[0]):0;
		File dir=new File(args.length>1?args[1]:"works-upload");
		WorksServer worksServer=new WorksServer(port, dir);
		System.out.println("Works server stand-in at "+worksServer.getUrl()
				+" storing uploads under "+dir.getAbsolutePath());
	}
}
