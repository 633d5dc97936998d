/*
 * Runs a WebDataCallBack's callService on a worker thread, then posts updateResultsInUi to the
 * thread that constructed it.
 */
package premiumCard.helpers;

import android.os.Handler;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class NetworkThread extends Thread {

	private WebDataCallBack _iCallBack;
	private final Handler mHandler;

	private boolean ioException;
	private boolean saxException;
	private boolean parserException;

	public NetworkThread(WebDataCallBack iCallBack) {

		this._iCallBack = iCallBack;
		// Handler binds to the constructing thread's Looper, so construct this on the UI thread.
		mHandler = new Handler();
	}

	@Override
	public void run() {

		super.run();

		try {

			_iCallBack.callService();

		} catch (IOException e) {

			ioException = true;
			e.printStackTrace();

		} catch (SAXException e) {

			saxException = true;
			e.printStackTrace();

		} catch (ParserConfigurationException e) {

			parserException = true;
			e.printStackTrace();
		}

		// Posted after success or any of the three caught exceptions, so the UI step runs either
		// way.
		mHandler.post(mUpdateResults);
	}

	private final Runnable mUpdateResults = new Runnable() {
		public void run() {
			_iCallBack.updateResultsInUi();
		}
	};
}
