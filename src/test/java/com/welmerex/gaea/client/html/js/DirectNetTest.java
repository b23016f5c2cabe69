package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.PageHarness;
import com.welmerex.gaea.client.os.Global;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Page scripts talk to a server on 127.0.0.1 with DirectAjax, DirectFormSubmit and DirectDownload:
 * the requests arrive as the scripts made them, and the answers come back to their callbacks. A
 * form's submit sends its checked rows and opens the page that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectNetTest {

	/**
	 * Bound to port 0 so the system picks a free port. base_ is built from the port it got.
	 */
	private HttpServer server_;
	private String base_;
	/** The last request: method, address, the X-Test header, content type and body. */
	private volatile String method_, uri_, header_, type_;
	/**
	 * volatile because handle runs on the server's threads while the test thread reads these
	 * fields.
	 */
	private volatile byte[] body_;

	@Before
	public void startServer() throws Exception {
		server_ = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// One context for "/" sends every path to handle, which picks the answer.
		server_.createContext("/", this::handle);
		server_.start();
		base_ = "http://127.0.0.1:" + server_.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// A delay of 0 stops at once, before the next test starts its own server.
		server_.stop(0);
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		method_ = ex.getRequestMethod();
		uri_ = ex.getRequestURI().toString();
		header_ = ex.getRequestHeaders().getFirst("X-Test");
		type_ = ex.getRequestHeaders().getFirst("Content-Type");
		// The body is read in full before answering; a GET gives an empty array.
		body_ = read(ex.getRequestBody());
		String path = ex.getRequestURI().getPath();
		int status = 200;
		String answer;
		// /xml sends two values for one header, and /json echoes the posted body inside
		// {"got":...} with a JSON type. /page sends a small page and /file sends 30000 bytes, 3000
		// copies of ten digits. Any other path gets status 500 with "broken".
		if (path.equals("/xml")) {
			ex.getResponseHeaders().add("X-Two", "a");
			ex.getResponseHeaders().add("X-Two", "b");
			answer = "<list><item id=\"1\">one</item></list>";
		} else if (path.equals("/json")) {
			ex.getResponseHeaders().add("Content-Type", "application/json");
			ex.getResponseHeaders().add("X-Two", "c");
			ex.getResponseHeaders().add("X-Two", "d");
			// The body is spliced in as text, so a POST of {"n":5} answers {"got":{"n":5}}.
			answer = "{\"got\":" + new String(body_, "UTF-8") + "}";
		} else if (path.equals("/page")) {
			answer = "<html><body><div>sent</div></body></html>";
		} else if (path.equals("/file")) {
			answer = "0123456789".repeat(3000);
		} else {
			status = 500;
			answer = "broken";
		}
		byte[] out = answer.getBytes("UTF-8");
		// The exact byte count is passed, so the answer goes out with a fixed Content-Length.
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		// Closing the body stream completes the exchange.
		os.close();
	}

	private static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private HtmlPage open() {
		return new PageHarness().show("<div>net</div>");
	}

	/** Runs the script, then lets the main thread work until another page shows; its location. */
	private String submit(HtmlPage page, String script) throws InterruptedException {
		// The page active before the script runs. The loop waits until the window manager reports
		// a different one.
		HtmlPage shown = WinManagerModule.getInstance().getActivePage();
		page.getJS().runScript(script, "test");
		// At most 500 rounds of idle plus a 10 ms sleep, about five seconds. If no new page shows,
		// the old page's location is returned and the caller's assertion fails.
		for (int i = 0; i < 500 && WinManagerModule.getInstance().getActivePage() == shown; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return WinManagerModule.getInstance().getActivePage().pageLocation_;
	}

	/** Runs the script, then lets the main thread work until the script variable done is set. */
	private Object run(HtmlPage page, String script) throws InterruptedException {
		// done and BASE are declared in the same run as the script, so each script can build URLs
		// from BASE and must set done = true in a callback.
		page.getJS().runScript("var done = false; var BASE = '" + base_ + "';\n" + script, "test");
		// done is read through the script engine each round. The callbacks are delivered on the
		// main looper, so idling is what lets them run.
		for (int i = 0; i < 500 && !Boolean.TRUE.equals(page.getJS().runScript("done", "test")); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return page.getJS().runScript("result", "test");
	}

	@Test
	public void ajaxGetSendsQueryAndHeaderAndGetsStatusHeadersAndXml() throws Exception {
		HtmlPage page = open();
		// On a GET, data becomes the query, with the non-ASCII character sent as percent-encoded
		// UTF-8 bytes. getResponseHeader with lower-case 'x-two' yields the first value, a, while
		// getAllResponseHeaders indexed as 'X-two' holds both values.
		Object result = run(page, "var a = new DirectAjax({url: BASE + '/xml', data: 'q=1&w=中', requestHeader: {'X-Test': 'hi'}});\n"
				+ "a.successFunction = function(r) { result = r.status + '|' + r.getResponseHeader('x-two') + '|'\n"
				+ "  + r.getAllResponseHeaders()['X-two'].length + '|' + r.responseText + '|' + (r.responseToXml() != null); done = true; };\n"
				+ "a.failFunction = function(r) { result = 'fail ' + r.status; done = true; };\n"
				+ "a.send();");
		assertEquals("GET", method_);
		assertEquals("/xml?q=1&w=%E4%B8%AD", uri_);
		assertEquals("hi", header_);
		assertEquals("200|a|2|<list><item id=\"1\">one</item></list>|true", result);
	}

	@Test
	public void ajaxPostSendsBodyAndNamedSuccessFunctionGetsJson() throws Exception {
		HtmlPage page = open();
		// successFunction given as the string 'ok' names a global function, which the request
		// finds and calls with the response.
		Object result = run(page, "function ok(r) { result = JSON.parse(r.responseText).got.n + '|' + r.getResponseHeader('Content-Type'); done = true; }\n"
				+ "new DirectAjax({url: BASE + '/json', method: 'post', data: '{\"n\":5}', successFunction: 'ok',\n"
				+ "  requestHeader: {'Content-Type': 'application/json', 'X-Test': 'p'}}).send();");
		assertEquals("POST", method_);
		assertEquals("p", header_);
		assertEquals("application/json", type_);
		// The data string is posted unchanged. The server echoes it under got, so the callback
		// parses out n = 5.
		assertEquals("{\"n\":5}", new String(body_, "UTF-8"));
		assertEquals("5|application/json", result);
	}

	/** Sends a request made by the script class with a number as its X-Test header; the header the server got. */
	private String numberHeader(String make) throws InterruptedException {
		run(open(), "var a = new " + make + "({url: BASE + '/file', path: 'sys:down/n.txt', requestHeader: {'X-Test': 5}});\n"
				+ "a.successFunction = function(r) { done = true; }; a.send();");
		// header_ holds the header of the request this call just made.
		return header_;
	}

	@Test
	public void ajaxSendsANumberHeaderValue() throws Exception {
		assertEquals("5", numberHeader("DirectAjax"));
	}

	@Test
	public void formSubmitSendsANumberHeaderValue() throws Exception {
		assertEquals("5", numberHeader("DirectFormSubmit"));
	}

	@Test
	public void downloadSendsANumberHeaderValue() throws Exception {
		assertEquals("5", numberHeader("DirectDownload"));
	}

	@Test
	public void serverErrorReachesTheFailCallback() throws Exception {
		HtmlPage page = open();
		// /none matches no branch in handle, so the server answers 500, and failFunction must get
		// both the status and the body text.
		Object result = run(page, "var a = new DirectAjax({url: BASE + '/none'});\n"
				+ "a.successFunction = function(r) { result = 'ok'; done = true; };\n"
				+ "a.failFunction = function(r) { result = r.status + ' ' + r.responseText; done = true; };\n"
				+ "a.send();");
		assertEquals("500 broken", result);
	}

	@Test
	public void formSubmitSendsFieldsUrlEncoded() throws Exception {
		HtmlPage page = open();
		// Type 0 rows are plain fields, URL-encoded in the request charset: the space becomes +, &
		// becomes %26, and the non-ASCII value becomes its UTF-8 bytes. The two X-Two values then
		// join as "c,d".
		Object result = run(page, "var f = new DirectFormSubmit({url: BASE + '/json', method: 'post', reqCharset: 'utf-8',\n"
				+ "  data: JSON.stringify([{type: 0, name: 'a b', value: '1&2'}, {type: 0, name: 'c', value: '中'}])});\n"
				+ "f.successFunction = function(r) { result = r.status + '|' + r.getAllResponseHeaders()['X-two'].join(); done = true; };\n"
				+ "f.send();");
		assertEquals("200|c,d", result);
		assertEquals("application/x-www-form-urlencoded", type_);
		assertEquals("a+b=1%262&c=%E4%B8%AD", new String(body_, "UTF-8"));
	}

	@Test
	public void formSendsItsCheckedRowsAsQueryForGetAndBodyForPost() throws Exception {
		// Row a is checked, b is unchecked, and c is checked but disabled. Only a appears in the
		// requests, so unchecked and disabled rows are left out; its value "1 2" encodes as 1+2.
		String rows = "<listitem type=\"oneline\" caption=\"A\" checkbox=\"true\" checked=\"true\" name=\"a\" value=\"1 2\"/>"
				+ "<listitem type=\"oneline\" caption=\"B\" checkbox=\"true\" name=\"b\" value=\"2\"/>"
				+ "<listitem type=\"oneline\" caption=\"C\" checkbox=\"true\" checked=\"true\" disabled=\"true\" name=\"c\" value=\"3\"/>";
		HtmlPage page = new PageHarness().show("<form id=\"g\" action=\"" + base_ + "/page?x=0\">" + rows + "</form>"
				+ "<form id=\"p\" method=\"post\" action=\"" + base_ + "/page\">" + rows + "</form>");
		// For GET the field is appended to the action's own query x=0 with &, and the new page's
		// location is that full address.
		assertEquals(base_ + "/page?x=0&a=1+2", submit(page, "document.getElementById('g').submit();"));
		assertEquals("GET", method_);
		assertEquals("/page?x=0&a=1+2", uri_);
		// For POST the action address is kept as it is and the field travels in the urlencoded
		// body.
		assertEquals(base_ + "/page", submit(page, "document.getElementById('p').submit();"));
		assertEquals("POST", method_);
		assertEquals("application/x-www-form-urlencoded", type_);
		assertEquals("a=1+2", new String(body_, "UTF-8"));
	}

	@Test
	public void listRowTickedAsAnItemByScriptIsWhatTheFormPosts() throws Exception {
		// setData fills the listview template with one row per object, and each row carries a name
		// and value, so the form can send it as a field.
		HtmlPage page = new PageHarness().show("<form id=\"f\" method=\"post\" action=\"" + base_ + "/page\">"
				+ "<listview id=\"list\"><div listtype=\"listitem\">${title}</div></listview></form>");
		submit(page, "var list = document.getElementById('list');\n"
				+ "list.setData([{title: 'a', id: 'r0', name: 'pick', value: '0'}, {title: 'b', id: 'r1', href: 'b.xhtml', name: 'pick', value: '1'}]);\n"
				+ "var it = list.getItem(1); it.checked = true; it.value = it.id + ':' + it.href; document.getElementById('f').submit();");
		// Only the second item is ticked, and its value was rewritten from its id and href. The
		// body therefore carries r1:b.xhtml with the colon percent-encoded, and the unticked first
		// row sends nothing.
		assertEquals("pick=r1%3Ab.xhtml", new String(body_, "UTF-8"));
	}

	@Test
	public void formSubmitWithAFileGoesMultipart() throws Exception {
		HtmlPage page = open();
		File file = new File(Global.getFileRootPath() + "up/note.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "file text".getBytes("UTF-8"));
		// A type 1 row names a file by path, and its presence switches the form to multipart.
		Object result = run(page, "var f = new DirectFormSubmit({url: BASE + '/json', method: 'post',\n"
				+ "  data: JSON.stringify([{type: 0, name: 'title', value: 'T'}, {type: 1, name: 'doc', value: '" + file.getPath() + "'}])});\n"
				+ "f.successFunction = function(r) { result = r.status; done = true; };\n"
				+ "f.send();");
		assertEquals(200, ((Number) result).intValue());
		assertTrue(type_, type_.startsWith("multipart/form-data; boundary="));
		// The boundary is read after the first '=' of the Content-Type. Each part then opens with
		// "--" plus the boundary, the file part carries its file name and text/plain type, and the
		// body closes with the boundary followed by "--".
		String boundary = type_.substring(type_.indexOf('=') + 1);
		assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nT\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"doc\"; filename=\"note.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nfile text\r\n--" + boundary + "--\r\n", new String(body_, "UTF-8"));
	}

	@Test
	public void downloadWritesTheFileAndShowsItsProgress() throws Exception {
		HtmlPage page = open();
		// The sys: path makes the file land at down/f.txt under the file root, while the callback
		// gets the path as the script gave it.
		Object result = run(page, "var d = new DirectDownload({url: BASE + '/file', path: 'sys:down/f.txt'});\n"
				+ "d.successFunction = function(r) { result = r.status + '|' + r.path; done = true; };\n"
				+ "d.send();");
		String path = Global.getFileRootPath() + "down/f.txt";
		assertEquals("200|sys:down/f.txt", result);
		// 30000 is the byte length of the /file answer.
		assertEquals(30000, new File(path).length());
		Context app = GaeaMain.getContext();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification's RemoteViews are applied into a real view so its text fields can
		// be read.
		android.view.View view = shadowOf(manager).getAllNotifications().get(0).contentView.apply(app, new FrameLayout(app));
		assertEquals("f.txt", ((TextView) view.findViewById(R.id.exmobi_uploading_item_info_filename)).getText().toString());
		// Once the whole file is written, the progress text ends with 100%.
		assertTrue(((TextView) view.findViewById(R.id.exmobi_uploading_item_info_progress)).getText().toString().endsWith("100%"));
	}
}
