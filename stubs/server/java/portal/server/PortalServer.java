// Stand-in for the portal server: answers the app's methods over HTTP from the seed
// data in stubs/server/portal.textproto, keeps every change in memory and serves images at /img/.
package portal.server;

import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.xcecs.wifi.probuffer.portal.MEDiscuss.*;
import com.xcecs.wifi.probuffer.portal.MPBgImgList.MsgBgImgList;
import com.xcecs.wifi.probuffer.portal.MPColumns.*;
import com.xcecs.wifi.probuffer.portal.MPInfoList.*;
import com.xcecs.wifi.probuffer.portal.MPInfoType.MsgInfoType;
import com.xcecs.wifi.probuffer.portal.MPLinks.MsgLinksList;
import com.xcecs.wifi.probuffer.portal.MPPropertyList.MsgPropertyList;
import com.xcecs.wifi.probuffer.portal.MPResList.*;
import com.xcecs.wifi.probuffer.portal.MPSearchList.*;
import com.xcecs.wifi.probuffer.portal.MPShop.*;
import com.xcecs.wifi.probuffer.portal.MPShopDistance.MsgShopDistanceList;
import com.xcecs.wifi.probuffer.portal.MPShopType.MsgShopTypeList;
import portal.server.Seed.ColumnData;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;

public class PortalServer implements HttpHandler {
	public static final String SEED = "stubs/server/portal.textproto";

	private final HttpServer http;
	private final Seed.PortalSeed.Builder db = Seed.PortalSeed.newBuilder();
	private final Map<String, byte[]> images = new HashMap<>();
	// ids of infos and comments waiting for review (column contributeCheck 1)
	private final Set<String> held = new HashSet<>();
	private int seq = 1000;
	private String nickName = "";

	public static void main(String[] args) throws Exception {
		PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("portal server: http://127.0.0.1:" + s.port() + "/");
	}

	/** Starts on 127.0.0.1:port (0 = a free port) with the seed file under the working directory. */
	public static PortalServer start(int port) throws IOException {
		return new PortalServer(port, Paths.get(SEED));
	}

	public PortalServer(int port, Path seed) throws IOException {
		TextFormat.merge(Files.readString(seed), db);
		for (String s : db.getImageList()) {
			String[] a = s.split(" ");
			BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
			int rgb = Integer.parseInt(a[1].substring(1), 16);
			for (int x = 0; x < 32; x++)
				for (int y = 0; y < 32; y++)
					img.setRGB(x, y, rgb);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(img, "png", o);
			images.put(a[0], o.toByteArray());
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		byte[] in = ex.getRequestBody().readAllBytes();
		if (path.startsWith("img/")) {
			byte[] b;
			synchronized (this) {
				b = images.get(path.substring(4));
			}
			if (b == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", b[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
				send(ex, b);
			}
			ex.close();
			return;
		}
		Map<String, String> p = new HashMap<>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null)
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
			}
		Message reply = null;
		String err = null;
		try {
			reply = call(path, p, in);
		} catch (Exception e) {
			err = e.getMessage() == null ? e.toString() : e.getMessage();
		}
		ex.getResponseHeaders().set("X-Error", err == null ? "0" : "1");
		if (err != null)
			ex.getResponseHeaders().set("X-Error-Msg", err.replaceAll("[^ -~]", "?"));
		if (reply == null) {
			ex.sendResponseHeaders(200, -1);
		} else {
			ex.getResponseHeaders().set("X-Proto", reply.getClass().getName());
			send(ex, reply.toByteArray());
		}
		ex.close();
	}

	private static void send(HttpExchange ex, byte[] b) throws IOException {
		ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** One method of the portal server; null = a reply without body; an exception = X-Error 1. */
	synchronized Message call(String m, Map<String, String> p, byte[] in) throws Exception {
		switch (m) {
		case "MPColumns":
			return none(db.getColumnCount() == 0, MsgColumnList.newBuilder().addAllList(db.getColumnList()));
		case "MPInfoList": {
			MsgInfoDetail.Builder r = MsgInfoDetail.newBuilder();
			if (!g(p, "infoId").isEmpty())
				return r.addInfoList(info(g(p, "infoId"))).build();
			String col = g(p, "columnId");
			boolean fav = "1".equals(g(p, "isFavorites"));
			Set<String> types = g(p, "typeId").isEmpty() ? null : sub(infoTypes(), g(p, "typeId"), false, new HashSet<>());
			List<MsgInfo> rows = new ArrayList<>();
			for (MsgInfo i : db.getInfoList())
				if (!held.contains(i.getId()) && (col.isEmpty() || col.equals(i.getColumnId()))
						&& (types == null || types.contains(i.getTypeId()))
						&& (!fav || db.getFavoriteList().contains(i.getId())))
					rows.add(i);
			if (!fav && num(g(p, "page"), 1) == 1)
				r.addAllFocusList(data(col).getFocusList());
			r.addAllInfoList(page(rows, p));
			return none(r.getFocusListCount() + r.getInfoListCount() == 0, r);
		}
		case "MPInfoType": {
			String id = g(p, "id");
			if (id.equals("00")) {
				List<MsgInfoType> t = data(g(p, "columnId")).getTypeList();
				MsgColumnInfo c = column(g(p, "columnId"));
				return none(t.isEmpty(), MsgInfoType.newBuilder().setId(id).setName(c == null ? "" : c.getName()).addAllChildTypeInfo(t));
			}
			MsgInfoType t = findType(infoTypes(), id);
			if (t == null)
				throw new IllegalArgumentException("No type " + id);
			return t;
		}
		case "MPInfoAdd": {
			MsgInfo.Builder b = MsgInfo.parseFrom(in).toBuilder();
			if (b.getImgMainByteCount() > 0)
				b.setImgMain(store(b.getImgMainByte(0)));
			if (b.getPicByteCount() > 0) {
				b.clearImgShow();
				for (ByteString s : b.getPicByteList())
					b.addImgShow(store(s));
			}
			b.clearImgMainByte().clearPicByte();
			Map<String, MsgPropertyInfo> props = new LinkedHashMap<>();
			for (MsgPropertyInfo pi : b.getPropertyListList())
				props.put(pi.getCode(), pi);
			b.clearPropertyList().addAllPropertyList(props.values());
			for (int i = 0; i < db.getInfoCount(); i++)
				if (db.getInfo(i).getId().equals(b.getId())) {
					db.setInfo(i, b.setReleaseTime(db.getInfo(i).getReleaseTime()));
					return null;
				}
			for (MsgShopInfo.Builder s : db.getShopBuilderList())
				for (int i = 0; i < s.getListCount(); i++)
					if (s.getList(i).getId().equals(b.getId())) {
						s.setList(i, b.setReleaseTime(s.getList(i).getReleaseTime()));
						return null;
					}
			b.setId(next()).setReleaseTime(now());
			if (!b.getShopId().isEmpty()) {
				shop(b.getShopId()).addList(b);
				return null;
			}
			MsgColumnInfo c = column(b.getColumnId());
			if (c == null)
				throw new IllegalArgumentException("No column " + b.getColumnId());
			db.addInfo(0, b);
			if (c.getContributeCheck() == 1)
				held.add(b.getId());
			return null;
		}
		case "MPUserInformation":
			return info(g(p, "infoId"));
		case "MPProperty": {
			String col = g(p, "columnId");
			List<String> names = column(col) == null && findShop(col) != null
					? data(findShop(col).getColumnId()).getProductPropertyList() : data(col).getPropertyList();
			MsgPropertyList.Builder r = MsgPropertyList.newBuilder();
			for (String n : names)
				r.addPropertyList(MsgPropertyInfo.newBuilder().setId(col + "_" + (r.getPropertyListCount() + 1)).setCode(n).setValue(""));
			return none(names.isEmpty(), r);
		}
		case "MEDiscuss": {
			String id = g(p, "infoId"), type = g(p, "type");
			List<MsgDiscussInfo> rows = new ArrayList<>();
			for (MsgDiscussInfo d : db.getCommentList())
				if (d.getInfoId().equals(id) && (type.isEmpty() || type.equals(d.getType())) && !held.contains(d.getId()))
					rows.add(d);
			rows.sort(Comparator.comparing(MsgDiscussInfo::getTime).reversed());
			rows = page(rows, p);
			return none(rows.isEmpty(), MsgDiscussList.newBuilder().addAllList(rows));
		}
		case "MEDiscussAdd": {
			MsgDiscussInfo.Builder b = MsgDiscussInfo.parseFrom(in).toBuilder();
			MsgColumnInfo c = column("1".equals(b.getType()) ? shop(b.getInfoId()).getColumnId() : info(b.getInfoId()).getColumnId());
			if (!b.getImgByte().isEmpty())
				b.setImg(store(b.getImgByte()));
			b.clearImgByte().setId(next()).setTime(now())
					.setNickName("1".equals(b.getIsAnony()) ? "匿名" : nickName.isEmpty() ? "游客" : nickName);
			db.addComment(b);
			boolean check = c != null && c.getContributeCheck() == 1;
			if (check)
				held.add(b.getId());
			return MsgDiscussIsCheck.newBuilder().setIsCheck(check ? "1" : "0").build();
		}
		case "MPResList": {
			List<MsgResInfo> rows = page(db.getResList(), p);
			return none(rows.isEmpty(), MsgResList.newBuilder().addAllList(rows));
		}
		case "MPResInfo":
			return res(g(p, "resId")).build();
		case "MPResUpdate":
			if (g(p, "status").isEmpty())
				throw new IllegalArgumentException("No status");
			res(g(p, "id")).setStatus(g(p, "status"));
			return null;
		case "MPReservationAdd": {
			String shopId = g(p, "shopId"), id = g(p, "infoId"), what;
			if (!shopId.isEmpty()) {
				MsgShopInfo.Builder s = shop(shopId);
				what = s.getName();
				for (MsgInfo i : s.getListList())
					if (i.getId().equals(id))
						what += "-" + i.getTitle();
			} else if (column(id) != null) {
				what = column(id).getName();
			} else {
				what = info(id).getTitle();
			}
			db.addRes(0, MsgResInfo.newBuilder().setId(next()).setStatus("0").setResTime(g(p, "resTime"))
					.setInfo(what).setRemark(g(p, "remark")));
			return null;
		}
		case "MPSearch": {
			String key = g(p, "key").trim();
			List<MsgSearchInfo> rows = new ArrayList<>();
			for (MsgInfo i : db.getInfoList())
				if (!held.contains(i.getId()) && i.getTitle().contains(key))
					rows.add(MsgSearchInfo.newBuilder().setId(i.getId()).setTitle(i.getTitle()).setType("0").setColumnId(i.getColumnId()).build());
			for (MsgShopInfo s : db.getShopList())
				if (s.getName().contains(key))
					rows.add(MsgSearchInfo.newBuilder().setId(s.getId()).setTitle(s.getName()).setType("1").setColumnId(s.getColumnId()).build());
			int total = rows.size();
			rows = page(rows, p);
			return none(rows.isEmpty(), MsgSearchList.newBuilder().addAllList(rows).setTotalCnt(total));
		}
		case "MPBgImgList": {
			MsgBgImgList.Builder r = MsgBgImgList.newBuilder().addAllList(page(db.getBgImgList(), p));
			return none(r.getListCount() == 0, r);
		}
		case "MPShop": {
			String col = g(p, "columnId"), dist = g(p, "distance"), order = g(p, "orderType");
			Double lat = dbl(g(p, "lat")), lng = dbl(g(p, "lng"));
			Set<String> types = g(p, "typeId").isEmpty() ? null : sub(shopTypes(), g(p, "typeId"), false, new HashSet<>());
			List<MsgShopInfo> rows = new ArrayList<>();
			Map<String, Double> km = new HashMap<>();
			for (MsgShopInfo s : db.getShopList()) {
				if ((!col.isEmpty() && !col.equals(s.getColumnId())) || (types != null && !types.contains(s.getTypeId())))
					continue;
				Double sl = dbl(s.getLat()), sg = dbl(s.getLng());
				Double d = lat == null || lng == null || sl == null || sg == null ? null : km(lat, lng, sl, sg);
				if (!dist.isEmpty() && (d == null || d > Double.parseDouble(dist)))
					continue;
				rows.add(s.toBuilder().setDistance(d == null ? "" : String.format(Locale.ROOT, "%.2f", d)).build());
				km.put(s.getId(), d == null ? Double.MAX_VALUE : d);
			}
			if ("1".equals(order))
				rows.sort(Comparator.comparing(s -> km.get(s.getId())));
			if ("2".equals(order))
				rows.sort(Comparator.comparing((MsgShopInfo s) -> stars(s.getId())).reversed());
			MsgShopList.Builder r = MsgShopList.newBuilder().addAllList(page(rows, p)).setUserCanAdd(data(col).getUserCanAdd());
			if (num(g(p, "page"), 1) == 1)
				r.addAllFocusList(data(col).getFocusList());
			return none(r.getListCount() + r.getFocusListCount() == 0, r);
		}
		case "MPShopType": {
			ColumnData d = data(g(p, "columnId"));
			return none(d.getShopTypeCount() == 0, MsgShopTypeList.newBuilder().addAllList(d.getShopTypeList()));
		}
		case "MPShopDistance": {
			ColumnData d = data(g(p, "columnId"));
			return none(d.getDistanceCount() == 0, MsgShopDistanceList.newBuilder().addAllDistanceList(d.getDistanceList()));
		}
		case "MPShopDetail":
			return shop(g(p, "id")).build();
		case "MPShopAdd": {
			MsgShopInfo.Builder b = MsgShopInfo.parseFrom(in).toBuilder();
			if (b.getPicByteCount() > 0) {
				b.clearPics();
				for (ByteString s : b.getPicByteList())
					b.addPics(store(s));
			}
			Map<String, MsgPropertyInfo> props = new LinkedHashMap<>();
			for (MsgPropertyInfo pi : b.getPropertyListList())
				props.put(pi.getCode(), pi);
			b.clearPicByte().clearPropertyList().addAllPropertyList(props.values()).setDistance("");
			for (int i = 0; i < db.getShopCount(); i++) {
				MsgShopInfo old = db.getShop(i);
				if (old.getId().equals(b.getId())) {
					b.clearList().addAllList(old.getListList());
					if (old.getShowName().equals(old.getName()))
						b.setShowName(b.getName());
					db.setShop(i, b);
					return null;
				}
			}
			if (column(b.getColumnId()) == null)
				throw new IllegalArgumentException("No column " + b.getColumnId());
			db.addShop(b.setId(next()).setShowName(b.getName()));
			return null;
		}
		case "MPShopInformation":
			for (MsgInfo i : shop(g(p, "shopId")).getListList())
				if (i.getId().equals(g(p, "infoId")))
					return i;
			throw new IllegalArgumentException("No product " + g(p, "infoId"));
		case "MPLinks": {
			ColumnData d = data(g(p, "columnId"));
			return none(d.getLinkCount() == 0, MsgLinksList.newBuilder().addAllList(d.getLinkList()));
		}
		case "MPLogin":
			for (Seed.Account a : db.getAccountList())
				if (a.getAccount().equals(g(p, "account")) && a.getPassword().equals(g(p, "password"))) {
					nickName = a.getLogin().getNickName();
					return a.getLogin().toBuilder().setVerify(Long.toHexString(new Random().nextLong())).build();
				}
			throw new IllegalArgumentException("Wrong account or password");
		case "MPFavoritesDel": {
			List<String> fav = new ArrayList<>(db.getFavoriteList());
			for (String id : g(p, "infoId").split(","))
				if (!fav.remove(id))
					throw new IllegalArgumentException("Not a favourite: " + id);
			db.clearFavorite().addAllFavorite(fav);
			return null;
		}
		default:
			throw new IllegalArgumentException("Unknown method " + m);
		}
	}

	private static Message none(boolean empty, Message.Builder b) {
		return empty ? null : b.build();
	}

	private static String g(Map<String, String> p, String k) {
		return p.getOrDefault(k, "");
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static Double dbl(String s) {
		try {
			return Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Rows of page "page" (from 1) of "pagecount" rows; everything without a pagecount. */
	private static <T> List<T> page(List<T> l, Map<String, String> p) {
		int n = num(g(p, "pagecount"), 0), from = (Math.max(1, num(g(p, "page"), 1)) - 1) * n;
		return n <= 0 ? l : from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + n));
	}

	/** Great-circle distance in km (haversine). */
	private static double km(double la1, double lo1, double la2, double lo2) {
		double r = Math.PI / 180, a = Math.pow(Math.sin((la2 - la1) * r / 2), 2)
				+ Math.cos(la1 * r) * Math.cos(la2 * r) * Math.pow(Math.sin((lo2 - lo1) * r / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	/** Average star of a shop's visible comments, 0 without any. */
	private double stars(String shopId) {
		return db.getCommentList().stream().filter(d -> "1".equals(d.getType()) && d.getInfoId().equals(shopId) && !held.contains(d.getId()))
				.mapToInt(MsgDiscussInfo::getStar).average().orElse(0);
	}

	/** Ids of the type tree nodes at or below id (MsgInfoType and MsgShopTypeInfo alike). */
	@SuppressWarnings("unchecked")
	private static Set<String> sub(List<? extends Message> l, String id, boolean in, Set<String> out) {
		for (Message t : l) {
			FieldDescriptor f = t.getDescriptorForType().findFieldByName("id");
			boolean on = in || id.equals(t.getField(f));
			if (on)
				out.add((String) t.getField(f));
			sub((List<Message>) t.getField(t.getDescriptorForType().findFieldByName("childTypeInfo")), id, on, out);
		}
		return out;
	}

	private static MsgInfoType findType(List<MsgInfoType> l, String id) {
		for (MsgInfoType t : l) {
			MsgInfoType f = t.getId().equals(id) ? t : findType(t.getChildTypeInfoList(), id);
			if (f != null)
				return f;
		}
		return null;
	}

	private List<MsgInfoType> infoTypes() {
		List<MsgInfoType> l = new ArrayList<>();
		for (ColumnData d : db.getDataList())
			l.addAll(d.getTypeList());
		return l;
	}

	private List<Message> shopTypes() {
		List<Message> l = new ArrayList<>();
		for (ColumnData d : db.getDataList())
			l.addAll(d.getShopTypeList());
		return l;
	}

	private MsgColumnInfo column(String id) {
		for (MsgColumnInfo c : db.getColumnList())
			if (c.getId().equals(id))
				return c;
		return null;
	}

	private ColumnData data(String columnId) {
		for (ColumnData d : db.getDataList())
			if (d.getColumnId().equals(columnId))
				return d;
		return ColumnData.getDefaultInstance();
	}

	private MsgInfo info(String id) {
		for (MsgInfo i : db.getInfoList())
			if (i.getId().equals(id))
				return i;
		throw new IllegalArgumentException("No info " + id);
	}

	private MsgShopInfo.Builder findShop(String id) {
		for (MsgShopInfo.Builder s : db.getShopBuilderList())
			if (s.getId().equals(id))
				return s;
		return null;
	}

	private MsgShopInfo.Builder shop(String id) {
		MsgShopInfo.Builder s = findShop(id);
		if (s == null)
			throw new IllegalArgumentException("No shop " + id);
		return s;
	}

	private MsgResInfo.Builder res(String id) {
		for (MsgResInfo.Builder r : db.getResBuilderList())
			if (r.getId().equals(id))
				return r;
		throw new IllegalArgumentException("No reservation " + id);
	}

	private String next() {
		return "" + ++seq;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** Keeps uploaded image bytes, served at /img/<name>; returns the relative path. */
	private String store(ByteString b) {
		String n = "u" + next() + (b.size() > 0 && b.byteAt(0) == (byte) 0x89 ? ".png" : ".jpg");
		images.put(n, b.toByteArray());
		return "img/" + n;
	}
}
