/*
 * Runs a MockWebServer whose dispatcher parses each multipart form body into a field map, stores
 * it in posts, and replies with the JSON queued in answers under that post's itemCode, or a bare
 * success body when nothing is queued. Tests fill answers before making the call, read the posts
 * back through got, and must call shutdown. The dispatcher runs on the server's threads, so posts
 * is locked on every write and read.
 */
package com.pritania.app;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A test's own app server: records the form posts it gets and answers each by its itemCode. */
public class Server {
    /**
     * Matches a part's name header, any further header lines, the blank line, then the value's
     * first line only; a multi-line value keeps just that line.
     */
    private static final Pattern FIELD = Pattern.compile("name=\"(\\w+)\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)");
    public final List<Map<String, String>> posts = new ArrayList<>();
    public final Map<String, String> answers = new HashMap<>();
    private final MockWebServer web = new MockWebServer();

    public Server() throws Exception {
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Map<String, String> fields = new HashMap<>();
                for (Matcher m = FIELD.matcher(request.getBody().readUtf8()); m.find(); ) {
                    fields.put(m.group(1), m.group(2));
                }
                synchronized (posts) {
                    posts.add(fields);
                }
                String answer = answers.get(fields.get("itemCode"));
                return new MockResponse().setBody(answer != null ? answer : "{\"success\":true}");
            }
        });
        web.start();
    }

    public String at(String path) {
        return web.url(path).toString();
    }

    public void shutdown() throws Exception {
        web.shutdown();
    }

    public boolean got(String field, String value) {
        synchronized (posts) {
            for (Map<String, String> post : posts) {
                if (value.equals(post.get(field))) {
                    return true;
                }
            }
            return false;
        }
    }
}
