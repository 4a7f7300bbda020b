/*
 * Loads compiled reports through one lazily created shared instance and renders them with
 * JasperReports, either as HTML to a caller's writer or as PDF bytes on the servlet response.
 * getReport checks its map first and otherwise treats the name as a file path. Both print methods
 * fill the report from the given parameters and data source before exporting.
 */
package ar.com.quavivo.common.report;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportHelper
{

	/**
	 * Set by the first getInstance call and returned by every later call.
	 */
	private static ReportHelper reportHelper	= null;

	/**
	 * getReport consults this map by name before reading from disk; reports loaded from files are
	 * returned without being added here.
	 */
	Map											report			= new HashMap();

	public static ReportHelper getInstance()
	{
		if (reportHelper != null)
		{
			return reportHelper;
		} else
		{
			reportHelper = new ReportHelper();
			return reportHelper;
		}
	}

	/**
	 * Returns the report defined at the _string name.
	 */
	public JasperReport getReport(String _string) throws JRException,
			FileNotFoundException
	{
		// A missing name falls through to file loading, which throws FileNotFoundException when no
		// such file exists.
		JasperReport _jasperReport = (JasperReport) this.report.get(_string);
		if (_jasperReport != null)
		{
			return _jasperReport;
		} else
		{
			// The name doubles as a file path when it is not found in the map; the stream is
			// closed once loading ends.
			InputStream _reportStream = new FileInputStream(_string);
			try
			{
				return JasperManager.loadReport(_reportStream);
			} finally
			{
				try
				{
					_reportStream.close();
				} catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * @param _httpServletRequest
	 * @param _writer 
	 * @param _jasperReport
	 * @param _parameters
	 * @param _jrDataSource 
	 * @throws JRException
	 * @throws IOException
	 */
	public void printReportToHtml(HttpServletRequest _httpServletRequest,Writer _writer,
			JasperReport _jasperReport, Map _parameters,
			JRDataSource _jrDataSource)
			throws JRException, IOException
	{
		JasperPrint _jasperPrint = JasperManager.fillReport(_jasperReport, _parameters,
				_jrDataSource);
		JRHtmlExporter exporter = new JRHtmlExporter();

		Map imagesMap = new HashMap();
		// The map is stored in the session and also handed to the exporter, so images the exporter
		// adds during export can be reached through the IMAGES_MAP session attribute.
		_httpServletRequest.getSession().setAttribute("IMAGES_MAP",
				imagesMap);

		exporter.setParameter(JRExporterParameter.JASPER_PRINT, _jasperPrint);
		exporter.setParameter(JRExporterParameter.OUTPUT_WRITER, _writer );
		exporter.setParameter(JRHtmlExporterParameter.IMAGES_MAP, imagesMap);
		// Image links in the HTML are built under the web application's context path; for example,
		// context "/app" gives "/app/common/images/".
		exporter.setParameter(JRHtmlExporterParameter.IMAGES_URI, _httpServletRequest.getContextPath() + "/common/images/");

		// Export runs only after the print, writer and image parameters are all set.
		exporter.exportReport();
	}

	/**
	 * @param _httpServletRequest
	 * @param _httpServletResponse
	 * @param _jasperReport
	 * @param _parameters
	 * @param _jrDataSource 
	 * @throws JRException
	 * @throws IOException
	 */
	public void printReportToPDF(HttpServletRequest _httpServletRequest,
			HttpServletResponse _httpServletResponse, JasperReport _jasperReport,
			Map _parameters, JRDataSource _jrDataSource)
			throws JRException, IOException
	{
		// The whole PDF is built in memory first, which lets the content length be set from its
		// byte count before any output is written.
		byte[] _aiByte = JasperManager.runReportToPdf(_jasperReport, _parameters, _jrDataSource);
		
		_httpServletResponse.setContentType("application/pdf");
		_httpServletResponse.setContentLength(_aiByte.length);
		ServletOutputStream ouputStream = _httpServletResponse.getOutputStream();
		ouputStream.write(_aiByte, 0, _aiByte.length);
		// The response stream is flushed here but not closed.
		ouputStream.flush();
	}
}
