<?xml version="1.0" encoding="UTF-8"?>
<!-- Sablona exportu historie pro tisk: cerny text na bilem podkladu -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/history">
    <html>
      <head><title>Historie</title></head>
      <body bgcolor="white" text="black">
        <table border="1" cellspacing="0" cellpadding="3">
          <tr><th>Diskuze</th><th>Datum</th><th>Cas</th><th>Kdo</th><th>Text</th></tr>
          <xsl:for-each select="message">
            <tr>
              <td><xsl:value-of select="discussionNumber"/></td>
              <td><xsl:value-of select="date"/></td>
              <td><xsl:value-of select="time"/></td>
              <td><xsl:value-of select="who"/></td>
              <td><xsl:value-of select="text"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
