package backend;

import java.nio.charset.StandardCharsets;

/**
 * Backend stand-in: the image upload (/expre/picker/picture.json?do=upload, multipart, any file field) and
 * the uploaded files served back. Answers {src, name, md5}; src is root-relative (/upload/<md5>.<ext>),
 * which the app prefixes with HttpData.API. Also the example picture and the companion app's installer, placeholders both.
 */
public final class AreaUpload {

    private AreaUpload() {
    }

    public static void register(Backend b) {
        Store s = b.store;

        b.on("/expre/picker/picture.json", "upload", r -> {
            if (r.files.isEmpty() || r.files.get(0).bytes.length == 0) throw Backend.fail(1, "请选择要上传的图片");
            Req.Part f = r.files.get(0);
            String md5 = Store.md5(f.bytes);
            String ext = extension(f.filename, f.contentType);
            String src = "/upload/" + md5 + ext;
            String name = f.filename.isEmpty() ? md5 + ext : f.filename;
            String type = f.contentType.startsWith("image/") ? f.contentType : contentType(ext);
            Row u = r.user();
            s.files.put(src, new Store.Upload(src, name, md5, type, u == null ? 0 : u.l("uid"), f.bytes));
            return Row.of("src", src, "name", name, "md5", md5);
        });

        // The example picture 查看示例 shows (vcar_list's url): a placeholder, as the platform's own can't be had.
        b.on("/res/example/vcar.png", "", r -> {
            try (java.io.InputStream in = AreaUpload.class.getResourceAsStream("example.png")) {
                return new Backend.Raw(200, "image/png", in.readAllBytes());
            }
        });

        // 用户端安装包 (HttpData.dowloadyonghuapp): the companion user app can't be had; a placeholder stands in for it.
        b.on("/expre/res/apk/ycl.apk", "", r -> new Backend.Raw(200, "application/vnd.android.package-archive",
                "Placeholder: the companion user app's installer can't be had here.".getBytes(StandardCharsets.UTF_8)));

        b.on("/upload/*", "", r -> {
            Store.Upload f = s.files.get(r.path);
            if (f == null) return new Backend.Raw(404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return new Backend.Raw(200, f.contentType, f.bytes);
        });
    }

    private static String extension(String filename, String contentType) {
        int dot = filename.lastIndexOf('.');
        if (dot >= 0 && filename.length() - dot <= 5) {
            String e = filename.substring(dot).toLowerCase();
            if (e.matches("\\.[a-z0-9]+")) return e;
        }
        switch (contentType.toLowerCase()) {
            case "image/png": return ".png";
            case "image/gif": return ".gif";
            case "image/webp": return ".webp";
            default: return ".jpg";
        }
    }

    private static String contentType(String ext) {
        switch (ext) {
            case ".png": return "image/png";
            case ".gif": return "image/gif";
            case ".webp": return "image/webp";
            case ".jpg": case ".jpeg": return "image/jpeg";
            default: return "application/octet-stream";
        }
    }
}
