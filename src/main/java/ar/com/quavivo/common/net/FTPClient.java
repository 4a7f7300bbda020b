/*
 * Wraps the Apache Commons Net FTP client held in ftpClient and turns its IOExceptions and refused
 * replies into FTPException. A connection is opened either by a constructor that takes a host or
 * by connect. connect does nothing when a connection is already open. Every transfer and directory
 * method then runs against that one session. retrieveFile and storeFile move data between local
 * files or streams and remote names, makeDirectories walks down a slash-separated path creating
 * what is missing, and disconnect ends the session.
 */
package ar.com.quavivo.common.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPReply;

public class FTPClient {
	
	/**
	 * The single underlying session. It is created in each constructor and never replaced, so
	 * connect, transfers and disconnect all act on the same object.
	 */
	org.apache.commons.net.ftp.FTPClient ftpClient = null;
	
	public FTPClient() {
		ftpClient = new org.apache.commons.net.ftp.FTPClient();
	}
	
	public FTPClient(String _ipAddress) throws FTPException {
		ftpClient = new org.apache.commons.net.ftp.FTPClient();
		connect(_ipAddress);
	}

	public FTPClient(String _ipAddress, String _user, String _password) throws FTPException {
		ftpClient = new org.apache.commons.net.ftp.FTPClient();
		connect(_ipAddress, _user, _password);
	}
	
	public FTPClient(String _ipAddress, String _user, String _password, Integer _port) throws FTPException {
		ftpClient = new org.apache.commons.net.ftp.FTPClient();
		connect(_ipAddress, _user, _password, _port);
	}
	
	/**
	 * Logs in as anonymous with a null password, on the library's default port.
	 */
	public void connect(String _ipAddress) throws FTPException {
		connect(_ipAddress, "anonymous", null);
	}
	
	public void connect(String _ipAddress, String _user, String _password) throws FTPException {
		// An existing connection is kept as it is, even if it was opened for another host or user.
		if (ftpClient.isConnected()) {
			return;
		}
		try {
			ftpClient.connect(_ipAddress);
			int _replyCode = ftpClient.getReplyCode();
			// The server's greeting must be a 2xx reply. A refusal leaves the socket open, which
			// the catch below closes.
			if (!FTPReply.isPositiveCompletion(_replyCode)) {
				throw new FTPException("Unable to connect");
			}
			if (!ftpClient.login(_user, _password)) {
				throw new FTPException(new StringBuffer().append("Unable to loguin. User: ").
						append(_user).toString());
			}
		} catch (Exception _exception) {
			// Every failure ends here and is wrapped again, including the FTPExceptions thrown
			// just above, so callers see only the message text.
			closeAfterFailedConnect();
			throw new FTPException(_exception);
		}
	}
	
	/**
	 * Same as the three-argument connect but with an explicit port, and reached only from the
	 * four-argument constructor. A null port fails at intValue, and that failure is caught and
	 * wrapped like the others.
	 */
	private void connect(String _ipAddress, String _user, String _password, Integer _port) throws FTPException {
		if (ftpClient.isConnected()) {
			return;
		}
		try {
			ftpClient.connect(_ipAddress, _port.intValue());
			int _replyCode = ftpClient.getReplyCode();
			if (!FTPReply.isPositiveCompletion(_replyCode)) {
				throw new FTPException("Unable to connect");
			}
			if (!ftpClient.login(_user, _password)) {
				throw new FTPException(new StringBuffer().append("Unable to loguin. User: ").
						append(_user).toString());
			}
		} catch (Exception _exception) {
			closeAfterFailedConnect();
			throw new FTPException(_exception);
		}
	}
	
	/**
	 * Closes a socket left open by a refused greeting or login, so a later connect starts anew.
	 */
	private void closeAfterFailedConnect() {
		if (ftpClient.isConnected()) {
			try {
				ftpClient.disconnect();
			} catch (IOException _ioException) {
			}
		}
	}
	
	public void disconnect() throws FTPException {
		try {
			ftpClient.disconnect();
		} catch (IOException _ioException) {
			throw new FTPException(_ioException);
		}
	}
	
	public boolean isConnected() {
		return ftpClient.isConnected();
	}
	
	/**
	 * Downloads into the named local file, creating it if absent and truncating it otherwise. When
	 * the server reports failure, the partial file is deleted and false is returned. I/O errors
	 * become FTPException.
	 */
	public boolean retrieveFile(String _remoteFileName, String _localFileName) throws FTPException, FileNotFoundException {
		FileOutputStream _outputStream = null;
		try {
			File _localFile = new File(_localFileName);
			_localFile.createNewFile();
			_outputStream = new FileOutputStream(_localFile);
			if (!ftpClient.retrieveFile(_remoteFileName, _outputStream)) {
				_outputStream.close();
				// Setting the stream to null stops the finally block from closing it a second
				// time.
				_outputStream = null;
				_localFile.delete();
				return false;
			} else {
				return true;
			}
		} catch (IOException _ioException) {
			throw new FTPException(_ioException);
		} finally {
			if (_outputStream != null) {
				try {
					_outputStream.close();
				} catch (Exception _exception) {	
				}
			}
		}
	}

	/**
	 * Returns the library's success flag. A missing local file raises FileNotFoundException, which
	 * is an IOException, so it becomes FTPException.
	 */
	public boolean storeFile(String _remoteFileName, File _localFile) throws FTPException {
		try {
			// The FileInputStream opened here is closed by this method once the transfer ends.
			FileInputStream _inputStream = new FileInputStream(_localFile);
			try {
				return ftpClient.storeFile(_remoteFileName, _inputStream);
			} finally {
				_inputStream.close();
			}
		} catch (IOException _ioException) {
			throw new FTPException(_ioException);
		}
	} 
	
	public boolean storeFile(String _remoteFileName, String _localFileName) throws FTPException {
		return storeFile(_remoteFileName, new File(_localFileName));
	}
	
	/**
	 * This method does not close the caller's stream, so closing it is left to the caller.
	 */
	public boolean storeFile(String _remoteFileName, InputStream _localInputStream) throws FTPException {
		try {
			return ftpClient.storeFile(_remoteFileName, _localInputStream);
		} catch (IOException _ioException) {
			throw new FTPException(_ioException);
		}
	}
	
	public String getWorkingDirectory() throws FTPException {
		try {
			return ftpClient.printWorkingDirectory();
		} catch (IOException _ioException) {
			throw new FTPException(_ioException);
		}
	}
	
	public boolean changeworkingDirectory(String _path) throws FTPException {
		try {
			return ftpClient.changeWorkingDirectory(_path);
		} catch (IOException _ioException) {
			throw new FTPException(_ioException);
		}
	}
	
	/**
	 * Makes sure each level of a slash-separated path exists, and leaves the session's working
	 * directory at the deepest level reached. First it probes the full path and then ever shorter
	 * parents with changeworkingDirectory, so i ends as the count of leading segments that already
	 * exist. Then it creates and enters each remaining segment, relative to the directory it is
	 * in. For "a/b/c" where only "a/b" exists, one probe fails, i becomes 2, and only "c" is made
	 * and entered.
	 */
	public boolean makeDirectories(String _path) throws FTPException {
		String[] _aSubDirs = _path.split("[/]");
		boolean _result = false;
		int i = _aSubDirs.length;
		// walk up until an existing directory is found
		while (i > 0 && !_result) {
			_result = changeworkingDirectory(_path);
			if (!_result) {
				// A path with no '/' left makes lastIndexOf return -1, and the path is then emptied.
				_path = (_path.lastIndexOf('/') < 0) ? "" : _path.substring(0, _path.lastIndexOf('/'));
				i--;
			}
		}
		// None of the path exists, so creation starts from the current working directory with the
		// first segment.
		if (i == 0) {
			_result = true;
		}
		// create the missing sub directories one by one
		for (int j = i; (j < _aSubDirs.length) && _result; j++) {
			_path = new StringBuffer(_path).append("/").append(_aSubDirs[j]).toString();
			try {
				// Each directory is created relative to the one entered in the step before, so
				// segment order matters. A failed create or change stops the loop.
				_result = ftpClient.makeDirectory(_aSubDirs[j]);
				if (_result) {
					_result = changeworkingDirectory(_aSubDirs[j]);
				}
			} catch (IOException _ioException) {
				throw new FTPException();
			}
		}
		return true;
	}
	
}
