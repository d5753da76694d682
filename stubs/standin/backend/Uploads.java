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
 * The pan's taojinpan/internal/training/uploadVideo.jhtml (a course chapter's video: username, companyId, videoFile) keeps
 * a record of the video and answers its fileId and filepath, a full address (under {@link #VIDEO_BASE}) that the app
 * plays and downloads as it is.
 * <p>
 * Online preview of an uploaded document (a document renderer is not rebuilt): office/internal/getpath.jsp (fileMd5,
 * filePrefix, truePath) answers the fileMd5 for any file of that MD5 that it holds, 1 for no such file;
 * office/path.jsp?fileMd5=… is a plain page that names the file, gives its size and links to it.
 */
public class Uploads {

	/** 培训视频地址的前缀：经代理到达后台替身，它在任何主机名与前缀下提供 /upload/… */
	static final String VIDEO_BASE = "http://pan.example/taojinpan";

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
		// 培训视频：存下视频，应答 fileId 与完整的播放地址 filepath，应用再把两者交给 train.addMVFile
		Backend.on("training/uploadVideo.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String path = req.file("videoFile");
				if (path.length() == 0) {
					return Backend.fail("1", "没有上传文件");
				}
				JSONObject v = Backend.table("trainVideo", "fileId").add(new JSONObject().put("filepath", VIDEO_BASE + path)
						.put("username", req.p("username")).put("companyId", req.p("companyId")));
				return Backend.ok(new JSONArray().put(v)).put("errmsg", "上传成功").put("fileId", v.optString("fileId"))
						.put("filepath", v.optString("filepath"));
			}
		});
		Backend.on("office/internal/getpath.jsp", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String path = Backend.byMd5(req.p("fileMd5"));
				if (path == null) {
					return Backend.fail("1", "文件不存在");
				}
				return Backend.ok(new JSONArray()).put("fileMd5", req.p("fileMd5"));
			}
		});
		Backend.on("office/path.jsp", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String path = Backend.byMd5(req.p("fileMd5"));
				StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>在线预览</title></head><body>");
				if (path == null) {
					html.append("<p>文件不存在</p>");
				} else {
					String name = path.substring(path.indexOf('_') + 1);
					html.append("<h3>").append(name).append("</h3><p>大小：").append(Backend.stored(path).length()).append(" 字节</p><p><a href=\"")
							.append(path).append("\">打开 ").append(name).append("</a></p>");
				}
				return html.append("</body></html>").toString();
			}
		});
	}
}
