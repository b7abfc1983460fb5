package svc.common.largecrl.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * MemoryInputStream is a wrapper around ByteArrayInputStream.
 * In addition to the methods of the ByteArrayInputStream, this methods 
 * allow to grap the internal byte array buffer.
 * This also allows to deal with a buffer which contains trailing things not anymore coded into the MemoryInputsteam instance.
 */
public class MemoryInputStream extends ByteArrayInputStream {
	protected int offset;

	public MemoryInputStream(byte[] buf, int offset, int length) {
		super(buf, offset, length);
		this.offset=offset;
	}
	
	public MemoryInputStream(byte[] buf) {
		super(buf);
		offset=0;
	}
	
	public int getPosition () {
		return this.pos;
	}
	
	public int getLength () {
		return this.count - this.offset;
	}
	
	public int getOffset () {
		return this.offset;
	}
	
	public synchronized void setPosition(int newPosition) {
		if (newPosition>=offset && newPosition <= count) pos=newPosition;
		else if(newPosition<offset) pos=offset;
		else if (newPosition>count) pos=count;
	}
	
	public void back() {
		this.setPosition(this.pos-1);
	}
	
	public synchronized void reInit(){
		this.pos  = offset;
		this.mark = offset;
	}
	
	public byte[] getBuffer(){
		return buf;
	}

	@Override
	public void close() throws IOException {
		super.close();
	}



 public static void main(String[] args) {
        byte[] bs = new byte[7];
		bs[1]=1;
		bs[2]=2;
		bs[3]=3;
		bs[4]=4;
		bs[5]=5;
		bs[6]=6;
        byte [] test = bs;
		MemoryInputStream mi=new MemoryInputStream(test,2,test.length);
		mi.setPosition(6);

		mi.reInit();
		int mybyte=0;
		do{
			mybyte=mi.read();
			System.out.println(mybyte);
		}while(mybyte!=-1);

    }
}
