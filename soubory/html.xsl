<?xml version="1.0" encoding="UTF-8"?>
<!-- Sablona exportu historie do HTML: odeslane zpravy modre, prijate cervene jako v okne historie -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/history">
    <html>
      <head>
        <title>Historie</title>
        <style type="text/css">
          th { color: green; }
          .sender { color: blue; }
          .acceptor { color: red; }
        </style>
      </head>
      <body>
        <table cellpadding="3">
          <tr><th>Diskuze</th><th>Datum</th><th>Cas</th><th>Kdo</th><th>Text</th></tr>
          <xsl:for-each select="message">
            <tr>
              <td><xsl:value-of select="discussionNumber"/></td>
              <td class="{who}"><xsl:value-of select="date"/></td>
              <td class="{who}"><xsl:value-of select="time"/></td>
              <td class="{who}"><xsl:value-of select="who"/></td>
              <td><xsl:value-of select="text"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
