// Stand-in for Firebase Crashlytics' UserMetadata; c = its shrunk custom-keys write: a session's keys
// kept as JSON in <directory>/<session>.keys, the given ones set and the listed ones removed.
package com.google.firebase.crashlytics.internal.metadata;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class UserMetadata {
    public final File directory;

    public UserMetadata(File directory) {
        this.directory = directory;
    }

    public static void c(UserMetadata metadata, String session, Map<String, String> keys, List<String> removed) {
        File file = new File(metadata.directory, session + ".keys");
        try {
            JSONObject json = file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
            for (Map.Entry<String, String> e : keys.entrySet()) json.put(e.getKey(), e.getValue());
            for (String key : removed) json.remove(key);
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            file.delete();
        }
    }
}
