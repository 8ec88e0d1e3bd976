package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's loan API server (not the real back end): answers the
 * catalogue paths from the data file. Each method returns the "data" of a reply, in the field
 * names of the app's Gson beans, or throws ApiError.
 */
final class LoanCatalog {

    /** A refused request: the envelope's code and msg. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final JsonObject root;

    LoanCatalog(String dataPath) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(dataPath), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** InitDataInfo: the settings, with the IMEI the app sent or the given new one. */
    JsonObject init(String imei) {
        JsonObject data = root.getAsJsonObject("settings").deepCopy();
        data.addProperty("IMEI", imei);
        return data;
    }

    /** HomeDataInfo: banner list and broadcast lines (none when the data file has none), each line naming its product. */
    JsonObject home() {
        JsonObject data = new JsonObject();
        data.add("banner", root.get("banners"));
        if (!root.has("broadcasts")) {
            return data;
        }
        JsonArray broadcast = new JsonArray();
        for (JsonElement e : root.getAsJsonArray("broadcasts")) {
            JsonObject line = e.getAsJsonObject().deepCopy();
            JsonObject product = find(line.get("productId").getAsString());
            if (product != null) {
                line.add("productName", product.get("name"));
                broadcast.add(line);
            }
        }
        data.add("broadcast", broadcast);
        return data;
    }

    /** Products shown on the home page (isShow "1"), in indexSort order. */
    JsonArray hot() {
        List<JsonObject> hot = new ArrayList<>();
        for (JsonObject p : products()) {
            if ("1".equals(text(p, "isShow"))) {
                hot.add(p);
            }
        }
        hot.sort(Comparator.comparingDouble(p -> num(p, "indexSort")));
        return array(hot);
    }

    JsonArray types() {
        return root.getAsJsonArray("types");
    }

    JsonArray guides() {
        return root.getAsJsonArray("guides");
    }

    /**
     * Products of the type (empty: all) whose amount range meets amountMin..amountMax (an empty
     * end is open), ordered by sort: success, speed, amount, rate, or empty for data order.
     */
    JsonArray productList(String type, String amountMin, String amountMax, String sort) {
        if (!type.isEmpty() && !hasType(type)) {
            throw new ApiError(-100, "贷款类型不存在");
        }
        double low = amountMin.isEmpty() ? Double.NEGATIVE_INFINITY : number("amountMin", amountMin);
        double high = amountMax.isEmpty() ? Double.POSITIVE_INFINITY : number("amountMax", amountMax);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products()) {
            if ((type.isEmpty() || type.equals(text(p, "type")))
                    && num(p, "amountMax") >= low && num(p, "amountMin") <= high) {
                found.add(p);
            }
        }
        final String field;
        final int sign;
        switch (sort) {
            case "": return array(found);
            case "success": field = "successRate"; sign = -1; break;
            case "speed": field = "speedMinute"; sign = 1; break;
            case "amount": field = "amountMax"; sign = -1; break;
            case "rate": field = "avgRate"; sign = 1; break;
            default: throw new ApiError(-100, "排序方式错误: " + sort);
        }
        found.sort(Comparator.comparingDouble(p -> sign * num(p, field)));
        return array(found);
    }

    /**
     * Smart match: products whose amount range holds amount, whose time range holds days, and
     * whose needZhengxin / needZhimafen / needCreditcard / needCall are met by the answers
     * isZhengxin / isZhimafen / isCreditcard / isCall ("1" yes, "0" no).
     */
    JsonArray personal(Map<String, String> params) {
        double amount = number("amount", required(params, "amount"));
        double days = number("days", required(params, "days"));
        if (amount <= 0 || days <= 0) {
            throw new ApiError(-100, "贷款金额和期限应该大于0");
        }
        String[][] pairs = {{"needZhengxin", "isZhengxin"}, {"needZhimafen", "isZhimafen"},
                {"needCreditcard", "isCreditcard"}, {"needCall", "isCall"}};
        for (String[] pair : pairs) {
            String answer = required(params, pair[1]);
            if (!"1".equals(answer) && !"0".equals(answer)) {
                throw new ApiError(-100, "参数" + pair[1] + "应为1或0");
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products()) {
            boolean fits = num(p, "amountMin") <= amount && amount <= num(p, "amountMax")
                    && num(p, "timeMin") <= days && days <= num(p, "timeMax");
            for (String[] pair : pairs) {
                fits &= !"1".equals(text(p, pair[0])) || "1".equals(params.get(pair[1]));
            }
            if (fits) {
                found.add(p);
            }
        }
        return array(found);
    }

    /** ProductInfo of the product with that id. */
    JsonObject detail(String id) {
        JsonObject p = find(id);
        if (p == null) {
            throw new ApiError(-100, "产品不存在");
        }
        return p;
    }

    /**
     * The popup of type 1 (after applying for applyedId), 2 (start) or 3 (timed): a single popup
     * (PopDataInfo, listData "", or as the data file gives it when that is no list) or a list popup
     * (PopupDataListInfo, isText "2", listData the products named in the data file, less the one
     * just applied for). {} when there is none, which the app shows no popup for.
     */
    JsonObject popup(String type, String applyedId) {
        if (!type.matches("[123]")) {
            throw new ApiError(-100, "弹窗类型错误");
        }
        JsonObject popup = root.getAsJsonObject("popups").getAsJsonObject(type);
        if (popup == null) {
            return new JsonObject();
        }
        JsonObject data = popup.deepCopy();
        JsonElement ids = popup.get("listData");
        if (ids == null || !ids.isJsonArray()) {
            if (ids == null) {
                data.addProperty("listData", "");
            }
            return data;
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject p = find(id.getAsString());
            if (p != null && !id.getAsString().equals(applyedId)) {
                list.add(p);
            }
        }
        data.addProperty("isText", "2");
        data.add("listData", list);
        return list.size() == 0 ? new JsonObject() : data;
    }

    static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(-100, "缺少参数" + name);
        }
        return value;
    }

    private static double number(String name, String value) {
        try {
            double d = Double.parseDouble(value);
            if (d >= 0 && !Double.isInfinite(d)) {
                return d;
            }
        } catch (NumberFormatException e) {
            // falls through to the refusal
        }
        throw new ApiError(-100, "参数" + name + "格式错误");
    }

    private List<JsonObject> products() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("products")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String id) {
        for (JsonObject p : products()) {
            if (text(p, "id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private boolean hasType(String code) {
        for (JsonElement t : types()) {
            if (code.equals(text(t.getAsJsonObject(), "code"))) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String field) {
        return Double.parseDouble(text(o, field));
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }
}
