package ar.com.quavivo.common.communication;

public class TcpIpAsyncClientCommunication
      extends
         BaseAsyncClientCommunication {

   protected String hostName;
   protected int port;

   protected void setSpecificAttributes() throws Exception {
      hostName = condition.returnValue("@key=HostName;value", "127.0.0.1");
      port = condition.returnInt("@key=Port;value", 3000);
   }

   protected BaseAsyncListenerWorkerContent createAsyncListenerWorkerContent(
         AsyncClientCommunication _asyncClientCommunication,
         String _readInterpreterManagerName) {
      return new TcpIpAsyncListenerWorkerContent(_asyncClientCommunication,
            _readInterpreterManagerName);
   }

   public String getHostName() {
      return hostName;
   }

   public int getPort() {
      return port;
   }
}
