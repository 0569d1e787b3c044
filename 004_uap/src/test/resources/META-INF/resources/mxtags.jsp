<%@ taglib prefix="mx" uri="/mxframework-web" %><mx:framework theme="gray"/><mx:webletContainer id="w1" webletID="demo.weblet" scene="edit"/>
