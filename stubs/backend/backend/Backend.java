package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the e-learning backend, which can't be had here: a small in-memory server over
 * com.sun.net.httpserver that answers the app's form POSTs with JSON. Refusals are 4xx with a msg;
 * sign, search and message list without a known token are 401. Run alone: java backend.Backend PORT
 */
public class Backend implements HttpHandler {
	static class User {
		String org, account, password, phone, email, name, idNumber, token;
		List<Map<String, Object>> messages = new ArrayList<>();

		User(String org, String account, String password, String phone, String email) {
			this.org = org;
			this.account = account;
			this.password = password;
			this.phone = phone;
			this.email = email;
		}
	}

	static class Refusal extends RuntimeException {
		final int status;

		Refusal(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	static final Map<String, String> ORGS = Map.of("示范学院", "1", "培训中心", "2");
	static final Map<String, String> CLASSES = Map.of("class-001", "安全生产培训班");
	static final List<String> COURSES = List.of("安全生产基础", "消防安全知识", "职业健康管理", "办公软件入门");

	/** The codes sent, by phone or email: what the SMS or the mail would carry. */
	public final Map<String, String> codes = new HashMap<>();
	public final List<String> signed = new ArrayList<>();
	final List<User> users = new ArrayList<>();
	final String baseUrl;
	final HttpServer server;
	final Gson gson = new Gson();

	Backend(int port) throws IOException {
		baseUrl = "http://localhost:" + port + "/";
		users.add(new User("示范学院", "zhang", "abc123", "13800000001", "zhang@example.com"));
		users.add(new User("示范学院", "li", "abc123", "13800000002", ""));
		users.add(new User("示范学院", "zhao", "abc123", "", "zhao@example.com"));
		users.add(new User("培训中心", "wang", "abc123", "", ""));
		User chen = new User("培训中心", "chen", null, "", "");
		chen.name = "陈明";
		chen.idNumber = "110101199001011234";
		users.add(chen);
		for (User user : users) {
			user.messages.add(message(1, "课程更新通知", false));
			user.messages.add(message(2, "考试安排", false));
			user.messages.add(message(3, "欢迎使用", true));
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static Backend start(int port) throws IOException {
		return new Backend(port);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	static Map<String, Object> message(int id, String title, boolean read) {
		Map<String, Object> message = new LinkedHashMap<>();
		message.put("id", id);
		message.put("title", title);
		message.put("read", read);
		return message;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		int status = 200;
		Object reply;
		try {
			reply = answer(exchange.getRequestURI().getPath().substring(1), form);
		} catch (Refusal refusal) {
			status = refusal.status;
			reply = Map.of("msg", refusal.getMessage());
		}
		byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	Object answer(String path, Map<String, String> form) {
		switch (path) {
		case "user/login":
			User user = find(form.get("org"), form.get("account"));
			if (user == null || user.password == null || !user.password.equals(form.get("password"))) {
				throw new Refusal(400, "账号或密码错误");
			}
			user.token = UUID.randomUUID().toString();
			return Map.of("login_name", user.account, "skin_name", "", "token", user.token,
					"unread_count", user.messages.stream().filter(m -> !(Boolean) m.get("read")).count());
		case "user/loadSiteAddr":
			companyId(form.get("org"));
			return Map.of("siteAddr", baseUrl);
		case "user/detectUserInfo":
			user = find(form.get("org"), form.get("account"));
			if (user == null) {
				throw new Refusal(404, "账号不存在");
			}
			return Map.of("company_id", companyId(user.org), "mobile", user.phone, "email", user.email);
		case "user/verifyUserIdentity":
			for (User each : users) {
				if (each.org.equals(form.get("org")) && form.get("name").equals(each.name)
						&& form.get("id_number").equals(each.idNumber)) {
					return Map.of("user_id", each.account, "company_id", companyId(each.org));
				}
			}
			throw new Refusal(404, "身份信息不匹配");
		case "user/getSIMVcode":
			String code = String.format("%06d", new SecureRandom().nextInt(1000000));
			codes.put(form.get("phone"), code);
			System.out.println("verification code for " + form.get("phone") + ": " + code);
			return Map.of("result", "1");
		case "user/activateUser":
		case "user/resetPassword":
			user = null;
			for (User each : users) {
				if (companyId(each.org).equals(form.get("company_id")) && each.account.equals(form.get("user_id"))) {
					user = each;
				}
			}
			String sent = codes.get(form.get("phone"));
			if (user == null || sent == null || !sent.equals(form.get("code"))) {
				return Map.of("result", "0");
			}
			codes.remove(form.get("phone"));
			if (path.equals("user/activateUser")) {
				user.phone = form.get("phone");
			}
			user.password = form.get("password");
			return Map.of("result", "1");
		case "train/class/sign":
			user = byToken(form.get("token"));
			String className = CLASSES.get(form.get("result"));
			if (className == null) {
				return List.of();
			}
			signed.add(user.account + ":" + form.get("result"));
			return Map.of("message", "签到成功：" + className);
		case "course/search":
			byToken(form.get("token"));
			List<String> found = new ArrayList<>();
			for (String course : COURSES) {
				if (course.contains(form.getOrDefault("keyword", ""))) {
					found.add(course);
				}
			}
			return found;
		case "message/list":
			return byToken(form.get("token")).messages;
		default:
			throw new Refusal(404, "没有这个接口");
		}
	}

	String companyId(String org) {
		String id = ORGS.get(org);
		if (id == null) {
			throw new Refusal(404, "机构不存在");
		}
		return id;
	}

	User find(String org, String account) {
		companyId(org);
		for (User user : users) {
			if (user.org.equals(org) && (user.account.equals(account) || user.phone.equals(account) && !user.phone.isEmpty())) {
				return user;
			}
		}
		return null;
	}

	User byToken(String token) {
		for (User user : users) {
			if (user.token != null && user.token.equals(token)) {
				return user;
			}
		}
		throw new Refusal(401, "登录已过期，请重新登录");
	}
}
