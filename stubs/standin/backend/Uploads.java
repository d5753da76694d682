package standin.backend;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app servers' plain upload endpoints, which only store the files and hand back their paths
 * (the app then sends those paths with its own requests):
 * oa/internal/imageUpdate/imageUpdate.jhtml (images), oa/internal/imageUpdate/fileUpdate.jhtml (files) and the portal's
 * internal/internal/fileUpdate.jhtml (feedback log file). Multipart, field "file" (and user_id); the reply carries
 * image[] (also as value) of {image_path, file_path, file_name}, the path being the stored "/upload/…" path
 * that {@link Backend} serves under any host and prefix.
 */
public class Uploads {

	public static void register() {
		Backend.Op upload = new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray image = new JSONArray();
				for (Map.Entry<String, List<String>> e : req.files.entrySet()) {
					for (String path : e.getValue()) {
						String name = new File(path).getName();
						name = name.substring(name.indexOf('_') + 1);
						image.put(new JSONObject().put("image_path", path).put("file_path", path).put("file_name", name));
					}
				}
				if (image.length() == 0) {
					return Backend.fail("1", "没有上传文件");
				}
				return Backend.ok(image).put("image", image).put("errmsg", "上传成功");
			}
		};
		Backend.on("imageUpdate/imageUpdate.jhtml", upload);
		Backend.on("imageUpdate/fileUpdate.jhtml", upload);
		Backend.on("internal/fileUpdate.jhtml", upload);
	}
}
