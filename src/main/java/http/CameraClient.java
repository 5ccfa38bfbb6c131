/*
 * Talks to a networked camera over HTTP. login first sends an unauthenticated GET, answers the 401
 * Digest challenge, parses the reply into a Session and keeps the authenticated request in
 * authRequest. Each command method builds a query path ending in the session's THREAD_ID and
 * passes it to executeCommand, which maps HTTP outcomes to numeric error codes and parses some
 * replies into shared fields (menuConfig, eventList, dvrStart/dvrEnd, titles). login must succeed
 * before commands or openVideoStream; forceKick clears that state again.
 */
package http;

import parser.Bookmark;
import parser.DomeCommands;
import parser.EventList;
import parser.MenuConfig;
import parser.Session;
import utility.TextUtils;

public final class CameraClient extends HttpCommandBase {

	/**
	 * Recording start and end times, filled by getPbTime through executeCommand code 12; each is
	 * set to 0 when its value is missing or empty.
	 */
	private long dvrStart = 0, dvrEnd = 0;
	/**
	 * Set to the number of comma-terminated titles parsed, at most 16.
	 */
	private int channelCount = 0; // how many channels this cam has?
	/**
	 * Zero-based storage: getCameraTitle maps channel 1 to index 0. Slots beyond channelCount keep
	 * whatever a previous parse left in them.
	 */
	private String[] cameraTitles = new String[16];
	/**
	 * Null until login succeeds and again after forceKick; executeCommand copies host and port
	 * from it, and openVideoStream sends it directly.
	 */
	private HttpRequest authRequest = null;
	private Session loginSession = new Session();
	private EventList eventList = new EventList();
	private MenuConfig menuConfig = new MenuConfig();
	/**
	 * Set only around a dome command so a second dome call made meanwhile returns 0 without
	 * sending anything.
	 */
	private boolean domeBusy = false;
	/**
	 * Last mode passed to openVideoStream after normalising it to 0, 1 or 2.
	 */
	private int streamMode = 1;

	/**
	 * 返回服务器的录像起始时间
	 * 
	 * @return 返回服务器的录像起始时间
	 */
	public final long getDvrStart() {
		return dvrStart;
	}

	/**
	 * 返回服务器的录像结束时间
	 * 
	 * @return 返回服务器的录像结束时间
	 */
	public final long getDvrEnd() {
		return dvrEnd;
	}

	/**
	 * 返回服务器拥有的通道数
	 * 
	 * @return 返回服务器拥有的通道数
	 */
	public final int getChannelCount() {
		return channelCount;
	}

	/**
	 * 返回指定频道的标题
	 * 
	 * @param channel
	 *            频道编号
	 * @return 返回指定频道的标题
	 */
	public final String getCameraTitle(int channel) {
		// Channels outside 1..16 throw ArrayIndexOutOfBoundsException.
		return cameraTitles[channel - 1];
	}

	public final Session getLoginSession() {
		return loginSession;
	}

	public final EventList getEventList() {
		return eventList;
	}

	public final MenuConfig getMenuConfig() {
		return menuConfig;
	}

	/**
	 * 获取CAMERA_TITLE信息
	 */
	public final int fetchCameraTitles(Bookmark bookmark, boolean updateBookmark) {
		int errorCode = 0;

		// Uses a fresh request to the bookmark's address, so it works without a login session and
		// sends no Authorization.
		HttpRequest request = new HttpRequest();
		request.setHost(bookmark.getAddress());
		request.setPort(bookmark.getPort());

		// A non-zero result from checkRequest is returned before anything is sent.
		errorCode = checkRequest(request);
		if (errorCode != 0) {
			return errorCode;
		}

		try {
			request.setMethod("GET");
			request.setPath("/info.get?CAMERA_TITLE");
			HttpResponse response = httpClient.sendReadingBody(request);
			if (response.hasError()) {
				errorCode = response.getErrorCode();
				return errorCode;
			}

			switch (response.getStatusCode()) {
			case 200:
				String result = response.getBody();
				// A body without CAMERA_TITLE is reported as 12, the same code as a 404.
				if ((result != null) && (result.indexOf("CAMERA_TITLE") == -1)) {
					errorCode = 12;
					break;
				}
				String cameraTitle = TextUtils.extract(result, "CAMERA_TITLE");
				int startPos = 0, endPos = 0, channel = 0;
				// Only titles followed by a comma are stored: "A,B,C" gives startPos 0, comma at 1
				// stores "A"; startPos 2, comma at 3 stores "B"; startPos 4 finds no comma, so
				// channelCount becomes 2 and "C" is dropped.
				while ((channel < 16) && ((endPos = cameraTitle.indexOf(",", startPos)) != -1)) {
					cameraTitles[channel] = cameraTitle.substring(startPos, endPos);
					startPos = endPos + 1;
					channel++;
				}
				channelCount = channel;
				// Copies the request's host and port back into the bookmark only after a
				// successful title fetch.
				if (updateBookmark) {
					bookmark.setAddress(request.getHost());
					bookmark.setPort(request.getPort());
				}
				break;
			case 403:
				errorCode = 47;
				break;
			case 404:
				errorCode = 12;
				break;
			default:
				errorCode = 48;
				break;
			}

		} catch (Exception e) {
			// Any exception, including from parsing the body, becomes error 48.
			errorCode = 48;
		}
		return errorCode;

	}

	/**
	 * 登录摄像机；如果 saveBookmark = true，登录成功时更新书签中的地址和端口
	 */
	public final int login(Bookmark bookmark, boolean saveBookmark) {
		int errorCode = 0;

		HttpRequest request = new HttpRequest();
		request.setHost(bookmark.getAddress());
		request.setPort(bookmark.getPort());

		errorCode = checkRequest(request);
		if (errorCode != 0) {
			return errorCode;
		}
		String authHeader = null;

		// The first GET carries no credentials and is expected to return a 401 with a Digest
		// challenge.
		try { // make a instant login request
			String commandPath = "/auth/login";
			request.setMethod("GET");
			request.setPath(commandPath);
			HttpResponse response = httpClient.sendReadingBody(request);

			if (response.hasError()) {
				// Transport error 2 is reported as 26; other transport errors pass through
				// unchanged.
				if (response.getErrorCode() == 2) {
					return 26;
				}
				return response.getErrorCode();
			}

			switch (response.getStatusCode()) {
			case 401:
				// 只支持Digest认证
				authHeader = response.getHeader("www-authenticate");
				if (authHeader == null) {
					errorCode = 21;
					break;
				}

				DigestAuth digestAuth = new DigestAuth();
				// The digest is computed for commandPath and GET, so the retried request must keep
				// that path and method.
				digestAuth.init(authHeader, bookmark.getUsername(), bookmark.getPassword(), commandPath, "GET");
				request.setAuthorization(digestAuth);

				// The same request object is resent, now carrying the Authorization built from the
				// challenge.
				if ((response = httpClient.sendReadingBody(request)).hasError()) { // failed
					errorCode = response.getErrorCode();
					break;
				}

				// 第二次登录(带认证)
				switch (response.getStatusCode()) {
				case 200:
					break;
				case 401: // 认证失败，有可能是用户名或密码错误
					errorCode = 22;
					break;
				case 404:
					errorCode = 12;
					break;
				default:
					errorCode = 23;
					break;
				}
				break;
			case 404:
				errorCode = 12;
				break;
			default:
				// A first reply of 200 also lands here, so login succeeds only through the Digest
				// round trip.
				errorCode = 12;
				break;
			}

			if (errorCode != 0) { // error
				return errorCode;
			}

			Session result = new Session();
			// Session.parse results 0 to 5 map to error codes; 0 means success and unknown results
			// map to 24 like 1.
			int iResult = result.parse(response.getBody());
			switch (iResult) {
			case 0:
				break;
			case 1:
				errorCode = 24;
				break;
			case 2:
				errorCode = 25;
				break;
			case 3:
				errorCode = 27;
				break;
			case 4:
				errorCode = 22;
				break;
			case 5:
				errorCode = 28;
				break;
			default:
				errorCode = 24;
				break;
			}

			if (errorCode != 0) {
				return errorCode;
			}

			// authRequest keeps the Digest auth that succeeded. executeCommand reuses its host and
			// port for every command, and attaches the auth only when withAuth is true.
			// openVideoStream sends this same object after changing its path.
			authRequest = request; // 以后每条命令都复制该请求
			// Replacing the session and clearing the event list, menu config and dome flag keeps
			// no data from an earlier login.
			loginSession = result;
			eventList.reset();
			menuConfig.reset();
			domeBusy = false;

			if (saveBookmark) {
				bookmark.setAddress(authRequest.getHost());
				bookmark.setPort(authRequest.getPort());
			}

		} catch (Exception e) {
			// A challenge the digest code rejects with this exception message maps to 21, like a
			// missing challenge header; any other exception maps to 23.
			if ("Wrong authentication challenge".equals(e.getMessage())) {
				errorCode = 21;
			} else {
				errorCode = 23;
			}
		}

		return errorCode;
	}

	/**
	 * 强制摄像机断线
	 */
	public final void forceKick() {
		// Without a session there is nothing to kick.
		if (!loginSession.isLoggedIn()) {
			return;
		}
		final String commandPath = "/Forcekick.set?ITSELF" + "&THREAD_ID=" + loginSession.getThreadId();

		// Code 1 makes executeCommand drop authRequest and log the session out whatever the camera
		// answers.
		executeCommand(32, 1, false, commandPath, null);
		return;
	}

	/**
	 * 设定编码比特率
	 */
	public final int setBandwidth(String bandwidth) {
		final String commandPath = "/bandwidth.set?" + bandwidth + "&THREAD_ID=" + loginSession.getThreadId();

		return executeCommand(33, 6, false, commandPath,
				null);
	}

	/**
	 * 设定dome控制
	 */

	public final int setDomeControl(int channel, int domeCommand, int percentage, int domeId, int domeProtocol) {
		// Returns 0 while an earlier dome command is still running, so the caller sees success for
		// a command that was dropped.
		if (domeBusy) {
			return 0;
		}

		String option = "";
		String strCommand = DomeCommands.nameOf(domeCommand);
		// For preset commands percentage carries the preset number: GO_PRESET with percentage 3,
		// channel 2, dome 1, protocol 0 builds "GO_PRESET=3&CH=2&DOME_ID=1&DOME_PROTOCOL=0".
		if (strCommand.equals("GO_PRESET") || strCommand.equals("SET_PRESET")) { // preset
			option = strCommand + "=" + percentage;
			option += "&CH=" + channel + "&DOME_ID=" + domeId + "&DOME_PROTOCOL=" + domeProtocol;
		} else {
			option = strCommand + "&CH=" + channel + "&DOME_ID=" + domeId + "&DOME_PROTOCOL=" + domeProtocol;
			// For other commands a percentage of 0 is left out of the query.
			if (percentage != 0) {
				option += "&PERCENTAGE=" + percentage;
			}
		}

		final String commandPath = "/dome.set?" + option + "&THREAD_ID=" + loginSession.getThreadId();

		// domeBusy stays true for the move and the follow-up STOP that executeCommand sends for
		// code 8, and is cleared afterwards.
		domeBusy = true;
		int errorCode = executeCommand(34, 8,
				false, commandPath, null);
		domeBusy = false;
		return errorCode;
	}

	/**
	 * 设置本地回放的频道
	 */

	public final int setPlaybackChannel(int firstCh, int lastCh) {
		String chList = buildChannelQuery(firstCh, lastCh);
		// The channel list already ends in "&", so THREAD_ID follows it with no separator.
		final String commandPath = "/showpbch.set?" + chList + "THREAD_ID=" + loginSession.getThreadId();

		return executeCommand(35, 4, false,
				commandPath, null);
	}

	/**
	 * 设定本地播放的频道
	 */
	public final int setPlaybackChannel(boolean[] array) {
		String chList = buildChannelQuery(array);
		final String commandPath = "/showpbch.set?" + chList + "THREAD_ID=" + loginSession.getThreadId();

		return executeCommand(35, 4, false,
				commandPath, null);
	}

	/**
	 * 设定本地回放的开始时间
	 */
	public final int setPlaybackStartTime(long startTime) {
		final String commandPath = "/Playback.set?" + "START" + "&StartTime=" + startTime + "&THREAD_ID=" + loginSession.getThreadId();

		return executeCommand(36, 3, false,
				commandPath, null);
	}

	/**
	 * 停止本地回放
	 */
	public final int stopPlayback() {
		final String commandPath = "/Playback.set?" + "STOP" + "&THREAD_ID=" + loginSession.getThreadId();

		return executeCommand(49, 11, false, commandPath,
				null);
	}

	/**
	 * 暂停本地回放
	 */
	public final int pausePlayback() {
		final String commandPath = "/Playback.set?" + "PAUSE" + "&THREAD_ID=" + loginSession.getThreadId();

		return executeCommand(50, 14, false,
				commandPath, null);
	}

	/**
	 * 从暂停中恢复本地回放
	 */
	public final int resumePlayback() {
		final String commandPath = "/Playback.set?" + "RESUME" + "&THREAD_ID=" + loginSession.getThreadId();

		return executeCommand(51, 15, false,
				commandPath, null);
	}

	/**
	 * 快进本地回放
	 */
	public final int fastForward() {
		final String commandPath = "/Playback.set?" + "FastForward" + "&THREAD_ID=" + loginSession.getThreadId();

		return executeCommand(52, 16, false, commandPath,
				null);
	}

	/**
	 * 回退本地回放
	 */
	public final int fastBackward() {
		final String commandPath = "/Playback.set?" + "FastBackward" + "&THREAD_ID=" + loginSession.getThreadId();

		return executeCommand(53, 17, false, commandPath,
				null);
	}

	/**
	 * 设定音频数据
	 */

	public final int setAudioData(String audioData) {
		final String commandPath = "/audio.set?" + audioData + "&THREAD_ID=" + loginSession.getThreadId();

		return executeCommand(55, 19, false,
				commandPath, null);
	}

	/**
	 * 前进一帧本地回放
	 */
	public final int stepForward() {
		final String commandPath = "/Playback.set?" + "StepForward" + "&THREAD_ID=" + loginSession.getThreadId();

		return executeCommand(56, 20, false, commandPath,
				null);
	}

	/**
	 * 后退一帧本地回放
	 */
	public final int stepBackward() {
		final String commandPath = "/Playback.set?" + "StepBackward" + "&THREAD_ID=" + loginSession.getThreadId();

		return executeCommand(57, 21, false, commandPath,
				null);
	}

	/**
	 * 获取本地回放事件列表
	 */

	public final int getPlaybackEventList(String eventList) {
		final String commandPath = "/event.get?" + eventList + "&THREAD_ID=" + loginSession.getThreadId();

		return executeCommand(37, 9,
				false, commandPath, null);
	}

	/**
	 * 设置本地回放事件
	 */
	public final int setPlaybackEvent(int index) {
		final String commandPath = "/event.set?" + "Index=" + index + "&THREAD_ID=" + loginSession.getThreadId();

		return executeCommand(38, 7, false,
				commandPath, null);
	}

	/**
	 * 切换PC的语言
	 */
	public final int setPcLanguage(int languageIndex) {
		final String commandPath = "/auth/config.set?" + "PCLanguage=" + languageIndex + "&THREAD_ID=" + loginSession.getThreadId();

		// Paths under /auth/ are sent with the stored Digest authorization (withAuth true); the
		// other commands go without it.
		return executeCommand(39, 5, true,
				commandPath, null);
	}

	/**
	 * 读取配置信息
	 */
	public final int fetchMenuConfig() {
		final String commandPath = "/auth/config.get";

		// Code 0 makes executeCommand parse the reply into menuConfig.
		return executeCommand(40, 0, true, commandPath,
				null);
	}

	/**
	 * 设置配置信息
	 */
	public final int setMenuConfig(String option) {
		final String commandPath = "/auth/config.set?" + option + "&THREAD_ID=" + loginSession.getThreadId();

		return executeCommand(41, 2, true,
				commandPath, null);
	}

	/**
	 * 设定显示频道
	 */
	public final int setChannel(int firstCh, int lastCh) {
		String chList = buildChannelQuery(firstCh, lastCh);
		final String commandPath = "/showch.set?" + chList + "THREAD_ID=" + loginSession.getThreadId();

		return executeCommand(46, 10, false, commandPath, null);
	}

	/**
	 * 设定显示频道
	 */
	public final int setChannel(boolean[] array) {
		String chList = buildChannelQuery(array);
		final String commandPath = "/showch.set?" + chList + "THREAD_ID=" + loginSession.getThreadId();

		return executeCommand(46, 10, false, commandPath, null);
	}

	/**
	 * 获取录像的开始、结束时间
	 */
	public final int getPbTime() {
		final String commandPath = "/info.get?PBTime";
		// Code 12 makes executeCommand parse StartTime and EndTime into dvrStart and dvrEnd.
		return executeCommand(31, 12, false, commandPath,
				null);
	}

	private static String buildChannelQuery(int firstCh, int lastCh) {
		String chList = null;
		int temp = 0;
		// Swapping first puts the bounds in ascending order, so (5,2) is treated as (2,5).
		if (lastCh < firstCh) {
			temp = firstCh;
			firstCh = lastCh;
			lastCh = temp;
		}
		// A range starting below 1 is shifted up keeping its width: (0,3) becomes (1,4) and yields
		// ch1, ch2 and ch3.
		if (firstCh < 1) {
			temp = firstCh;
			firstCh = 1;
			lastCh = 1 + (lastCh - temp);
		}
		if (firstCh == lastCh) {
			chList = "ch" + firstCh + "=1&";
		} else {
			chList = "";
			// The loop stops before lastCh when the bounds differ, so (2,5) yields
			// "ch2=1&ch3=1&ch4=1&", while equal bounds yield one channel.
			for (int c = firstCh; c < lastCh; c++) {
				chList += "ch" + c + "=1&";
			}
		}
		return chList;
	}

	private static String buildChannelQuery(boolean[] array) {
		String chList = "";
		// Index 0 is channel 1; an array with no true entries gives "", leaving only THREAD_ID in
		// the query.
		for (int c = 0; c < array.length; c++) {
			if (array[c]) {
				chList += "ch" + (c + 1) + "=1&";
			}
		}
		return chList;
	}

	/**
	 * error is returned on any failure specific to the command; code picks the special handling: 0
	 * menu config, 1 kick, 2 config set, 8 dome, 9 event list, 12 recording times, 13 titles.
	 */
	private int executeCommand(int error, int code, boolean withAuth, String commandPath, String body) {
		int errorCode = 0;
		// Without a session nothing is sent; the dome flag is cleared so later dome calls are not
		// blocked.
		if (!loginSession.isLoggedIn()) {
			switch (code) {
			case 8:
				domeBusy = false;
				break;
			}
			return error;
		}

		HttpRequest request = new HttpRequest();
		if (body != null) {
			request.setBody("POST");
		}

		// Each command gets a new request to the logged-in host and port; only the path and
		// optional auth come from the caller.
		request.setHost(authRequest.getHost());
		request.setPort(authRequest.getPort());
		request.setPath(commandPath);
		if (withAuth) {
			request.setAuthorization(authRequest.getAuthorization());
		}
		if (body != null) {
			request.setBody(body);
		}

		try {
			HttpResponse response = httpClient.sendReadingBody(request);

			// Code 1 tears down the session even when the request failed, so the client always
			// ends up logged out.
			if (code == 1) {
				if (response.hasError()) {
					errorCode = error;
				} else if (response.getStatusCode() != 200) {
					errorCode = error;
				}
				authRequest = null;
				loginSession.logout();
				domeBusy = false;
				return errorCode;
			} else if (response.hasError()) {
				switch (code) {
				// Transport failures of the config set (code 2) map to 42 instead of the passed-in
				// error.
				case 2:
					return 42;
				case 8:
					domeBusy = false;
					break;
				}
				return error;
			}

			switch (response.getStatusCode()) {
			case 200:
				break;
			case 403:
				// A 403 maps to 43 for dome commands and to 47 for all others.
				switch (code) {
				case 8:
					errorCode = 43;
					domeBusy = false;
					break;
				default:
					errorCode = 47;
					break;
				}
				break;
			// Falls through to default, so 404 returns the caller's error.
			case 404:
				// 与其他返回码一样按失败处理
			default:
				errorCode = error;
				break;
			}

			if (errorCode != 0) {
				return errorCode;
			}

			String result = response.getBody();
			switch (code) {
			case 0:
				// The reply is parsed into a new object, so a failed parse (error 44) keeps the
				// previous menuConfig.
				MenuConfig menuConfig = new MenuConfig();
				switch (menuConfig.parse(result, loginSession)) {
				case 0:
					this.menuConfig = menuConfig;
					break;
				default:
					errorCode = 44;
					break;
				}
				break;
			case 9:
				// As with menu config, eventList changes only when parsing succeeds; otherwise 45
				// is returned.
				EventList tempList = new EventList();
				switch (tempList.parse(result)) {
				case 0:
					eventList = tempList;
					break;
				default:
					errorCode = 45;
					break;
				}
				break;
			case 12: {
				// A body without StartTime gives 12; a non-numeric time throws
				// NumberFormatException, which the outer catch turns into error.
				if ((result != null) && (result.indexOf("StartTime") == -1)) {
					errorCode = 12;
					break;
				}
				String dvrStartStr = TextUtils.extract(result, "StartTime");
				String dvrEndStr = TextUtils.extract(result, "EndTime");
				if (dvrStartStr == null) {
					dvrStart = 0;
				} else if (dvrStartStr.equals("")) {
					dvrStart = 0;
				} else {
					dvrStart = Long.parseLong(dvrStartStr);
				}
				if (dvrEndStr == null) {
					dvrEnd = 0;
				} else if (dvrEndStr.equals("")) {
					dvrEnd = 0;
				} else {
					dvrEnd = Long.parseLong(dvrEndStr);
				}
			}
				break;
			case 8:
				// 一秒后发送 STOP 命令结束本次摇头动作
				if (!commandPath.startsWith("/dome.set?" + "STOP")) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
					String domeStopPath = "/dome.set?" + "STOP"
							+ commandPath.substring(commandPath.indexOf("&CH="), commandPath.length());
					return executeCommand(error, code, withAuth, domeStopPath, body);
				}
				domeBusy = false;
				break;
			case 13:
				// Same title parsing as fetchCameraTitles, but storing into this client's fields
				// without touching a bookmark.
				if ((result != null) && (result.indexOf("CAMERA_TITLE") == -1)) {
					errorCode = 12;
					break;
				}
				String cameraTitle = TextUtils.extract(result, "CAMERA_TITLE");
				int startPos = 0, endPos = 0, channel = 0;
				while ((channel < 16) && ((endPos = cameraTitle.indexOf(",", startPos)) != -1)) {
					cameraTitles[channel] = cameraTitle.substring(startPos, endPos);
					startPos = endPos + 1;
					channel++;
				}
				channelCount = channel;
				break;
			default:
				break;
			}

		} catch (Exception e) {
			// Any exception, including from the HTTP send, returns the command's own error.
			return error;
		}
		return errorCode;
	}

	/**
	 * Builds a live or playback stream path and sends it on the stored authenticated request, so
	 * it needs a prior login. Modes other than 0, 1 and 2 become 1. Mode 0 asks video.vdo for one
	 * channel, or for ch1 through ch16 when channel is -1. Modes 1 and 2 ask ivop.get for one
	 * channel, using 1 when -1 is given, with Stream=1 for mode 1 and Stream=0 for mode 2. Channel
	 * -1 in mode 2 live builds "/ivop.get?intra1.mp4&Stream=0&action=live&THREAD_ID=" plus the
	 * thread id. Setting the path changes authRequest itself, not a copy.
	 */
	public final HttpResponse openVideoStream(int channel, int streamMode, boolean playback) {
		final String rootPath = "/";
		String command = null;
		String threadId = loginSession.getThreadId();
		if (streamMode != 0 && streamMode != 1
				&& streamMode != 2) {
			streamMode = 1;
		}
		this.streamMode = streamMode;

		switch (streamMode) {
		case 0:
			command = rootPath + "video.vdo?";
			if (channel == -1) {
				for (int c = 1; c < 17; c++) {
					command += "ch" + c + "=1&";
				}
			} else {
				command += "ch" + channel + "=1&";
			}
			break;
		default:
			if (channel == -1) {
				channel = 1; // 请求全部通道时改用通道 1
			}
			command = rootPath + "ivop.get?";
			command += "intra" + channel + ".mp4&";
			command += "Stream=" + (streamMode == 1 ? "1&" : "0&");
			break;
		}

		// 添加 PlayBack or Live
		command += "action=" + (playback ? "playback" : "live");
		command += "&THREAD_ID=" + threadId;

		authRequest.setPath(command);
		return sendRequest(authRequest);
	}

	public final void release() {
		// Delegates to the inherited close().
		close();
	}
}
