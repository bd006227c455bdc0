/*
 * Holds a resizable set of boolean flags packed eight per byte, with bit n in byte n/8 under mask
 * 1<<(n%8). size counts bits while the byte array is rounded up, so any bits past size in the last
 * byte are padding. get, set and reverse check the index against size; get returns false for an
 * out-of-range index, and set and reverse return false without changing anything. load and save
 * move the bytes through a DataBuffer as an int byte count followed by the bytes.
 */
package syronor.wws.destinyfantasia;

public class BitFlag
{
	// ビット列のバッファ
	private byte[]	buffer;
	// ビット数
	private int		size;
	
	public BitFlag()
	{
		buffer	= null;
		size		= 0;
	}
	
	// コンストラクタ
	public BitFlag( int n )
	{
		size	= 0;
		resize( n );
	}
	
	private static boolean getBit( byte[] pBuffer, int n )
	{
		int i = n >> 3;				// / 8
		int b = 1 << ( n & 7 );	// % 8
		return ( pBuffer[ i ] & b ) != 0;
	}
	
	private static void setBit( byte[] pBuffer, int n, boolean flg )
	{
		int i = n >> 3;				// / 8
		int b = 1 << ( n & 7 );	// % 8
		pBuffer[ i ] = ( byte )( flg ? ( pBuffer[ i ] | b ) : ( pBuffer[ i ] & ( ~b ) ) );
	}
	
	/**
	 * Rounds up to whole bytes: n=13 gives 1 full byte plus 1 partial byte, so 2 bytes.
	 */
	private static int getByteSize( int n )
	{
		final int mod = ( n & 7 ) == 0 ? 0 : 1;
		return ( n >> 3 ) + mod;
	}

	// ビットデータをクリアする
	public void clear()
	{
		buffer	= null;
		size		= 0;
	}

	public boolean get( int n )
	{
		return buffer != null && n >= 0 && n < size && getBit( buffer, n );
	}
	

	// ビットをロードする
 	public boolean load( DataBuffer io )
	{
		boolean succeeded = true;
		
		// サイズの取得
		final int size = io.readInt();
		
		// An empty set adopts the stored length, so size becomes a multiple of 8; 13 saved bits
		// come back as 16. An existing buffer keeps its length and bit size, extra stored bytes
		// are skipped, and bytes not covered by the stored data keep their old values.
		if( buffer == null )
		{
			// 新規に確保して読み込み
			buffer = new byte[ size ];
			io.readArray( buffer, size );

			this.size = size << 3;
		}
		else
		{
			// 既存のバッファは生成しなおさない
			final int readSize = ( buffer.length <= size ) ? buffer.length : size;
			// 読み取り
			io.readArray( buffer, readSize );
			
			// 余計にあるなら食っておく( サイズの差だけ読み進める )
			if( ( size - readSize ) > 0 )
				io.skip( size - readSize );
		}
		return succeeded;
	}
	
	// 値を一定にリセットする
	public void reset( int index, int size, boolean on )
	{
		// Covers indexes from index up to but not including size. Here size is an end index, and
		// it must stay within the byte array's bit capacity.
		if( buffer != null )
		{
			for( int i = index; i < size; ++i )
				setBit( buffer, i, on );
		}
	}

	// 値を一定にリセットする
	public void reset( boolean value )
	{
		if( buffer != null )
		{
			// Fills whole bytes, so padding bits beyond size change too.
			if( value )
			{
				for( int i = 0; i < buffer.length; ++ i )
					buffer[ i ] = ( byte )0xff;
			}
			else
			{
				for( int i = 0; i < buffer.length; ++ i )
					buffer[ i ] = ( byte )0;
			}
		}
	}
	
	// サイズのリサイズ
	public void resize( int n )
	{
		if( n > 0 )
		{
			final int byteSize = getByteSize( n );
			final byte[] newBuf = new byte[ byteSize ];
			// 前のバッファ情報をコピーする
			if( buffer != null && size > 0 )
			{
				// Example: shrinking from 20 to 13 bits copies 1 whole byte with arraycopy, then
				// bits 8 to 12 one at a time. Bits past the copied range start cleared.
				int copySize = ( n <= size ) ? n : size;
				// 完全なバイト単位はarrayCopyで
				final int rem = ( copySize ) >> 3;
				int copyOffset = 0;
				if( rem > 0 )
				{
					copyOffset = rem << 3;
					System.arraycopy( buffer, 0, newBuf, 0, rem );
				}
				// 残りのビットを１つずつコピー
				for( int i = copyOffset; i < copySize; ++ i )
				{
					setBit( newBuf, i, getBit( buffer, i ) );
				}
			}
			this.buffer	= newBuf;
			this.size	= n;
		}
		else
		{
			// A size of zero or less empties the set.
			buffer	= null;
			size	= 0;
		}
	}

	// ビットの反転
	public boolean reverse( int n )
	{
		boolean succeeded = true;
		if( buffer != null && n >= 0 && n < size )
			setBit( buffer, n, !getBit( buffer, n ) );
		else
			succeeded = false;
		
		// 結果
		return succeeded;
	}
	
	// ビットをセーブする
	public boolean save( DataBuffer io )
	{
		// バッファがなければサイズ0として保存
		final int size = ( buffer != null ) ? buffer.length : 0;
		// サイズの保存
		io.writeInt( size );
		// ビット列の書き込み
		if( size > 0 )
			io.writeArray( buffer, size );

		// Always reports success. The count written is in bytes, not bits.
		return true;
	}

	// ビットの設定
	public boolean set( int n, boolean on )
	{
		boolean succeeded = true;
		if( buffer != null && n >= 0 && n < size )
			setBit( buffer, n, on );
		else
			succeeded = false;
		return succeeded;
	}

	// サイズの取得
	public int size()
	{
		return size;
	}
}
