package com.evranor.loan.utils;

import com.evranor.loan.bean.LoanTypeInfo;
import com.evranor.loan.bean.ProductInfo;
import com.evranor.loan.bean.RadiersInfo;
import com.evranor.loan.okgoutils.utils.GsonFactory;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Pretty-printing of JSON for the logs, and the parsing of the server's list answers.
 */
public class JsonFormatUtil {

    /**
     * Returns json indented when it is a JSON object or array, else json unchanged.
     */
    public static String format(String json) {
        JsonElement element = parseStrict(json);
        if (element == null) {
            return json;
        }
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(element);
    }

    public static ArrayList<ProductInfo> parseNoHeaderJArrayFromAllProduct(String json) {
        return parseArray(json, new TypeToken<ArrayList<ProductInfo>>() {
        }.getType());
    }

    public static ArrayList<LoanTypeInfo> parseNoHeaderJArrayFromLoanType(String json) {
        return parseArray(json, new TypeToken<ArrayList<LoanTypeInfo>>() {
        }.getType());
    }

    public static ArrayList<RadiersInfo> parseNoHeaderJArrayFromRadiers(String json) {
        return parseArray(json, new TypeToken<ArrayList<RadiersInfo>>() {
        }.getType());
    }

    /**
     * Returns null unless json is a JSON array of such items.
     */
    private static <T> ArrayList<T> parseArray(String json, Type type) {
        JsonElement element = parseStrict(json);
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        try {
            return GsonFactory.getGson().fromJson(element, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Strict parse of a whole JSON object or array; null for anything else.
     */
    private static JsonElement parseStrict(String json) {
        if (json == null) {
            return null;
        }
        String text = json.trim();
        if (!text.startsWith("{") && !text.startsWith("[")) {
            return null;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(false);
            JsonElement element = GsonFactory.getGson().getAdapter(JsonElement.class).read(reader);
            return reader.peek() == JsonToken.END_DOCUMENT ? element : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
